/*
 * Wraps a list of QuestionIdAndDataBean entries and parcels it inside a Bundle under the key
 * "question_id_ans". The nested beans are written and rebuilt through their own CREATOR, so the
 * whole question tree, answers included, travels in one parcel.
 */
package com.sollavio.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProfileQuestionDataBean implements Parcelable{

	/**
	 * Starts null; if no setter call is made, the Bundle stores a null list and reading it back
	 * gives null.
	 */
	private ArrayList<QuestionIdAndDataBean> question_id_ans;
	
	public ArrayList<QuestionIdAndDataBean> getQuestionIdAndDataBeanList() {
		return question_id_ans;
	}

	public void setQuestionIdAndDataBeanList(ArrayList<QuestionIdAndDataBean> questionIdAndDataBeanList) {
		this.question_id_ans = questionIdAndDataBeanList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("question_id_ans", 	getQuestionIdAndDataBeanList());
		parcel.writeBundle(bundle);
	}
	
	public static final Parcelable.Creator<ProfileQuestionDataBean> CREATOR = new Parcelable.Creator<ProfileQuestionDataBean>() {
		public ProfileQuestionDataBean createFromParcel(Parcel in) {
			return new ProfileQuestionDataBean(in);
		}

		public ProfileQuestionDataBean[] newArray(int size) {
			return new ProfileQuestionDataBean[size];
		}
	};
	
	public static Parcelable.Creator<ProfileQuestionDataBean> getCreator() {
		return CREATOR;
	}
	
	/**
	 * Passing this class's loader to readBundle lets the Bundle find QuestionIdAndDataBean when it
	 * unpacks the list.
	 */
	@SuppressWarnings("unchecked")
	private ProfileQuestionDataBean(Parcel in) {
		Bundle bundle 	= in.readBundle(ProfileQuestionDataBean.class.getClassLoader());
		this.question_id_ans 		= bundle.getParcelableArrayList("question_id_ans");
	}
}
