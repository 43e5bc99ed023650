/*
 * Holds eight string fields of contact and home-location details and makes them Parcelable.
 * writeToParcel packs each field into one Bundle under a key equal to the field name, and the
 * private constructor, reached only through CREATOR, reads them back by the same keys. The
 * coordinates are kept as strings, so any numeric use needs parsing.
 */
package com.sollavio.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PersonalDataBean implements Parcelable{
	private String address="";
	private String second_email="";
	private String phone_no="";
	private String zipcode="";
	private String country="";
	private String city="";
	/**
	 * These two fields are exposed as getHomeLat and getHomeLong, but their Bundle keys stay the
	 * lowercase field names.
	 */
	private String homelat="";
	private String homelong="";
	
	/**
	 * A key missing from the Bundle yields null, replacing the empty-string default set by the
	 * field initializer.
	 */
	private PersonalDataBean(Parcel in) {
		Bundle bundle 	 	 = in.readBundle(PersonalDataBean.class.getClassLoader());
		this.address 		 = bundle.getString("address");
		this.second_email 	 = bundle.getString("second_email");
		this.phone_no 		 = bundle.getString("phone_no");
		this.zipcode 		 = bundle.getString("zipcode");
		this.country 		 = bundle.getString("country");
		this.city 			 = bundle.getString("city");
		this.homelat 		 = bundle.getString("homelat");
		this.homelong 		 = bundle.getString("homelong");
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSecond_email() {
		return second_email;
	}
	public void setSecond_email(String second_email) {
		this.second_email = second_email;
	}
	public String getPhone_no() {
		return phone_no;
	}
	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getHomeLat() {
		return homelat;
	}
	public void setHomeLat(String homelat) {
		this.homelat = homelat;
	}
	public String getHomeLong() {
		return homelong;
	}
	public void setHomeLong(String homelong) {
		this.homelong = homelong;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Key strings here must match the constructor's exactly; renaming one side alone makes
		// that field come back null.
		Bundle bundle = new Bundle();
		bundle.putString("address", getAddress());
		bundle.putString("second_email", getSecond_email());
		bundle.putString("phone_no", getPhone_no());
		bundle.putString("zipcode", getZipcode());
		bundle.putString("country", getCountry());
		bundle.putString("city", getCity());
		bundle.putString("homelat", getHomeLat());
		bundle.putString("homelong", getHomeLong());
		parcel.writeBundle(bundle);
	}
	
	/**
	 * Android's Parcelable mechanism finds this public static field by name to rebuild instances
	 * and arrays.
	 */
	public static final Parcelable.Creator<PersonalDataBean> CREATOR = new Parcelable.Creator<PersonalDataBean>() {
		public PersonalDataBean createFromParcel(Parcel in) {
			return new PersonalDataBean(in);
		}

		public PersonalDataBean[] newArray(int size) {
			return new PersonalDataBean[size];
		}
	};
	
	public static Parcelable.Creator<PersonalDataBean> getCreator() {
		return CREATOR;
	}
}
