package com.sollavio.model;

/**
 * Server reply that only says whether the request worked.
 */
public class SuccessMsgBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	
	/**
	 * Test against 1; msg is the only detail a refusal carries.
	 */
	public int getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
}
