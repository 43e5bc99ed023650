package com.sollavio.model;

/**
 * Reply of register_withimage.php: the new user id and the stored picture name.
 */
public class SignUpBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	private String user_id;
	/**
	 * Picture file name under GlobalVarible.urlImageString.
	 */
	private String img_url;
	
	public int getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public String getUser_id() {
		return user_id;
	}
	/**
	 * LoginBean calls its picture img; both hold a file name under GlobalVarible.urlImageString.
	 */
	public String getImg_url() {
		return img_url;
	}
}
