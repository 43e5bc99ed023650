package com.sollavio.model;

/**
 * Reply of personal_data.php (add_personal_data): the stored personal data and picture.
 */
public class PersonalInfoBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 1 when the server did the request, 0 when it refused; msg then says why.
	 */
	private int success;
	private String msg;
	private String img;
	/**
	 * The same type LoginBean holds, so it can go straight into setPesonal_data of the signed-in
	 * user.
	 */
	private PersonalDataBean pesonal_data;
	
	public int getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public String getImg() {
		return img;
	}
	public PersonalDataBean getPesonal_data() {
		return pesonal_data;
	}
}
