package com.sollavio.model;

/**
 * One user in the contact list or the search results; all values are text as the server sends
 * them.
 */
public class ContactListInfoBean extends BaseSerializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The user id of this contact.
	 */
	private String contactID;
	private String f_name;
	private String l_name;
	private String img;
	private String address;
	private String dob;
	/**
	 * Text like every field here; check it with Utils.isInteger before treating it as a number.
	 */
	private String age;
	private String gender;
	private String status;
	private String marriage_status;
	/**
	 * Number of profile answers shared with the signed-in user.
	 */
	private String match;
	/**
	 * Both coordinates arrive as text and must be parsed before a distance can be worked out from
	 * them.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Distance from the signed-in user; the search screens fill it in.
	 */
	private String distance;
	
	public String getContactID() {
		return contactID;
	}
	public String getF_name() {
		return f_name;
	}
	public String getL_name() {
		return l_name;
	}
	public String getImg() {
		return img;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDob() {
		return dob;
	}
	public String getAge() {
		return age;
	}
	public String getGender() {
		return gender;
	}
	public String getStatus() {
		return status;
	}
	public String getMarriage_status() {
		return marriage_status;
	}
	public String getMatch() {
		return match;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
