/*
 * Plain holder for one chat-list row's string fields, with getters, setters and a debugging
 * toString.
 */
package com.sollavio.model;

public class ChatListBean 
{	
		/**
		 * Fields have no initializers, so they start null, unlike the Parcelable beans that
		 * default to empty strings.
		 */
		private String message;
		private String friend_img;
		private String chat_time;
		private String name;
		private String friend_id;
		
		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		} 

		public String getFriend_img()
		{
			return friend_img;
		}

		public void setFriend_img(String friend_img)
		{
			this.friend_img = friend_img;
		}

		public String getChat_time()
		{
			return chat_time;
		}

		public void setChat_time(String chat_time)
		{
			this.chat_time = chat_time;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name) 
		{
			this.name = name;
		}

		public String getFriend_id()
		{
			return friend_id;
		}

		public void setFriend_id(String friend_id)
		{
			this.friend_id = friend_id;
		}

		/**
		 * Null fields print as the text "null"; the "ClassPojo" label is fixed text.
		 */
		@Override
		public String toString()
		{
			return "ClassPojo [message = "+message+", friend_img = "+friend_img+", chat_time = "+chat_time+", name = "+name+", friend_id = "+friend_id+"]";
		}
		
		/**
		 * Declared after toString and left out of its output, so unread_msg never appears in the
		 * string.
		 */
		private String unread_msg;

		public String getUnread_msg() {
			return unread_msg;
		}

		public void setUnread_msg(String unread_msg) {
			this.unread_msg = unread_msg;
		}
}
