package com.sollavio.model;

/**
 * Reply of the profile and personal settings: the stored answers and picture.
 */
public class SettingProfileBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	private String img;
	/**
	 * Holds only the answers and the picture; this reply carries no personal data.
	 */
	private ProfileQuestionDataBean profile_question;
	
	public int getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public String getImg() {
		return img;
	}
	public ProfileQuestionDataBean getProfile_question() {
		return profile_question;
	}
}
