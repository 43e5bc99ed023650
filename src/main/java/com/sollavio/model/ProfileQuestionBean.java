package com.sollavio.model;

/**
 * Reply of profile_question_withimage_updated.php at the end of registration: the whole user, as
 * login would answer.
 */
public class ProfileQuestionBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	/**
	 * The same fields as LoginBean apart from user_id and the two exist flags, so the signed-in
	 * user can be refreshed field by field from it.
	 */
	private String img;
	private String f_name;
	private String l_name;
	private String dob;
	private String gender;
	private String range;
	private String privacy;
	private PersonalDataBean pesonal_data;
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
	public String getF_name() {
		return f_name;
	}
	public String getL_name() {
		return l_name;
	}
	public String getDob() {
		return dob;
	}
	public String getGender() {
		return gender;
	}
	public String getRange() {
		return range;
	}
	public String getPrivacy() {
		return privacy;
	}
	public PersonalDataBean getPesonal_data() {
		return pesonal_data;
	}
	public ProfileQuestionDataBean getProfile_question() {
		return profile_question;
	}
}
