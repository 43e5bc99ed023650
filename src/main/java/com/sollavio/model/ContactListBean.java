package com.sollavio.model;

import java.util.ArrayList;

/**
 * Reply of the contact list and of the nearby-users search.
 */
public class ContactListBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	/**
	 * One row type serves both the contact list and the nearby search; rows keep the reply's
	 * order.
	 */
	private ArrayList<ContactListInfoBean> contactlist;
	
	public int getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public ArrayList<ContactListInfoBean> getContactlist() {
		return contactlist;
	}
}
