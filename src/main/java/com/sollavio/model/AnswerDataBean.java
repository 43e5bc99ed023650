/*
 * Holds three string fields and makes them Parcelable by packing them into one Bundle under fixed
 * keys. writeToParcel and the private Parcel constructor must use the same key names, because the
 * constructor reads each field back by key and not by position.
 */
package com.sollavio.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AnswerDataBean implements Parcelable{
	private String answerid="";
	private String ans_text="";
	private String answer="";
	
	/**
	 * Only CREATOR calls this constructor; a key absent from the Bundle yields null, which
	 * replaces the empty-string default set by the field initializer.
	 */
	private AnswerDataBean(Parcel in) {
		Bundle bundle 	= in.readBundle(AnswerDataBean.class.getClassLoader());
		this.answerid 		= bundle.getString("answerid");
		this.ans_text 		= bundle.getString("ans_text");
		this.answer 		= bundle.getString("answer");
	}
	
	public String getAnswerid() {
		return answerid;
	}
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}
	public String getAns_text() {
		return ans_text;
	}
	public void setAns_text(String ans_text) {
		this.ans_text = ans_text;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Wrapping the fields in a Bundle lets them be read back by key rather than by write
		// order.
		Bundle bundle = new Bundle();
		bundle.putString("answerid", getAnswerid());
		bundle.putString("ans_text", getAns_text());
		bundle.putString("answer", 	getAnswer());
		parcel.writeBundle(bundle);
	}
	
	/**
	 * Android's Parcel requires a public static field named CREATOR to rebuild instances and
	 * arrays of this class.
	 */
	public static final Parcelable.Creator<AnswerDataBean> CREATOR = new Parcelable.Creator<AnswerDataBean>() {
		public AnswerDataBean createFromParcel(Parcel in) {
			return new AnswerDataBean(in);
		}

		public AnswerDataBean[] newArray(int size) {
			return new AnswerDataBean[size];
		}
	};
	
	public static Parcelable.Creator<AnswerDataBean> getCreator() {
		return CREATOR;
	}
}
