package com.sollavio.model;

import java.util.ArrayList;

/**
 * Reply of messagelist.php: the chat history between the user and one friend, oldest first.
 */
public class ChatMessageInfoBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	private int success;
	/**
	 * Kept in the reply's order, oldest first; a message's user_id tells whether the signed-in
	 * user or the friend sent it.
	 */
	private ArrayList<ChatMessageBean> chatlist;
	
	public int getSuccess() {
		return success;
	}
	public ArrayList<ChatMessageBean> getChatlist() {
		return chatlist;
	}

	/**
	 * One message of the history; user_id is its sender, chat_time is "yyyy-MM-dd HH:mm:ss".
	 */
	public static class ChatMessageBean extends BaseSerializable{
		private static final long serialVersionUID = 1L;

		private String user_id;
		private String message;
		private String chat_time;
		
		public String getUser_id() {
			return user_id;
		}
		public String getMessage() {
			return message;
		}
		public String getChat_time() {
			return chat_time;
		}
	}
}
