package com.sollavio.model;

/**
 * Reply of login.php, fb_login.php and otheruserprofile.php: the user with personal data and
 * profile answers.
 * Also the signed-in user kept in GlobalVarible.mLoginBean, which the registration and settings
 * screens update field by field.
 */
public class LoginBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	private String user_id;
	/**
	 * "no" while registration has not stored the personal data yet.
	 */
	private String personal_data_exist;
	/**
	 * "no" while registration has not stored the profile answers yet.
	 */
	private String profile_exist;
	/**
	 * Picture file name under GlobalVarible.urlImageString.
	 */
	private String img;
	private String f_name;
	private String l_name;
	/**
	 * Shown as "dd-MM-yyyy (age)"; the screens take the age from between the brackets.
	 */
	private String dob;
	/**
	 * "m" or "f".
	 */
	private String gender;
	/**
	 * Search range as a whole number, in the unit of SettMainScr.distanceState.
	 */
	private String range;
	/**
	 * "no" (set in the account settings) closes the search screens to the user.
	 */
	private String privacy;
	private PersonalDataBean pesonal_data;
	private ProfileQuestionDataBean profile_question;
	
	public int getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getPersonal_data_exist() {
		return personal_data_exist;
	}
	public String getProfile_exist() {
		return profile_exist;
	}
	public String getImg() {
		return img;
	}
	/**
	 * Takes the bare file name; the picture's address is GlobalVarible.urlImageString followed by
	 * it.
	 */
	public void setImg(String img) {
		this.img = img;
	}
	public String getF_name() {
		return f_name;
	}
	public void setF_name(String f_name) {
		this.f_name = f_name;
	}
	public String getL_name() {
		return l_name;
	}
	public void setL_name(String l_name) {
		this.l_name = l_name;
	}
	public String getDob() {
		return dob;
	}
	/**
	 * Keep the "dd-MM-yyyy (age)" form, e.g. "04-07-1990 (34)", since the screens read the age
	 * from between the brackets.
	 */
	public void setDob(String dob) {
		this.dob = dob;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getRange() {
		return range;
	}
	/**
	 * A whole number as text, e.g. "25"; the same number is read in whatever unit
	 * SettMainScr.distanceState holds.
	 */
	public void setRange(String range) {
		this.range = range;
	}
	public String getPrivacy() {
		return privacy;
	}
	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}
	public PersonalDataBean getPesonal_data() {
		return pesonal_data;
	}
	/**
	 * Replacing this on the shared signed-in user changes what every screen reading it sees.
	 */
	public void setPesonal_data(PersonalDataBean pesonal_data) {
		this.pesonal_data = pesonal_data;
	}
	public ProfileQuestionDataBean getProfile_question() {
		return profile_question;
	}
	public void setProfile_question(ProfileQuestionDataBean profile_question) {
		this.profile_question = profile_question;
	}
}
