package com.sollavio.model;

import java.util.ArrayList;

/**
 * Reply of allmessagelist.php: one row per friend with the last message.
 */
public class ChatListDataBean extends BaseSerializable{
	/**
	 * Kept fixed so a stored copy still reads back after the class is rebuilt with the same
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	private ArrayList<ChatListBean> chatlist;
	
	public int getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public ArrayList<ChatListBean> getChatlist() {
		return chatlist;
	}
}
