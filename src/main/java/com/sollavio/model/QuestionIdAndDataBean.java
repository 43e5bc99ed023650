/*
 * Holds one question's type, id and text plus its list of AnswerDataBean entries, and makes them
 * Parcelable through a Bundle. writeToParcel stores the three strings and the answer list under
 * fixed keys. The private constructor, reached through CREATOR, reads them back by the same keys,
 * and each AnswerDataBean in the list is rebuilt by its own CREATOR.
 */
package com.sollavio.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionIdAndDataBean implements Parcelable
{
	private String question_type="";
	private String questionId="";
	private String question="";
	/**
	 * No initializer, so the list stays null until it is set or unparcelled, unlike the string
	 * fields.
	 */
	private ArrayList<AnswerDataBean> answer;
	
	private QuestionIdAndDataBean(Parcel in) {
		// The class loader lets the Bundle resolve AnswerDataBean while unpacking the answer list.
		Bundle bundle 	= in.readBundle(QuestionIdAndDataBean.class.getClassLoader());
		this.question_type 	= bundle.getString("question_type");
		this.questionId 		= bundle.getString("questionId");
		this.question		= bundle.getString("question");
		this.answer 		= bundle.getParcelableArrayList("answer");
	}
	
	public String getQuestion_type() {
		return question_type;
	}
	
	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}
	
	public String getQuestionId() {
		return questionId;
	}
	
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	
	public ArrayList<AnswerDataBean> getAnswerDataBeanList() {
		return answer;
	}
	
	public void setAnswerDataBeanList(
			ArrayList<AnswerDataBean> answerDataBeanList) {
		this.answer = answerDataBeanList;
	}
	
	public String getQuestion() {
		return question;
	}
	
	public void setQuestion(String question) {
		this.question = question;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("question_type", 	getQuestion_type());
		bundle.putString("questionId", 		getQuestionId());
		bundle.putString("question", 		getQuestion());
		// Unlike the other puts, this one reads the field directly instead of through its getter;
		// both give the same list.
		bundle.putParcelableArrayList("answer", answer);
		parcel.writeBundle(bundle);
	}
	
	public static final Parcelable.Creator<QuestionIdAndDataBean> CREATOR = new Parcelable.Creator<QuestionIdAndDataBean>() {
		public QuestionIdAndDataBean createFromParcel(Parcel in) {
			return new QuestionIdAndDataBean(in);
		}

		public QuestionIdAndDataBean[] newArray(int size) {
			return new QuestionIdAndDataBean[size];
		}
	};
	
	public static Parcelable.Creator<QuestionIdAndDataBean> getCreator() {
		return CREATOR;
	}
}
