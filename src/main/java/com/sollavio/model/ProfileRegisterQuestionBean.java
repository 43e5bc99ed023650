package com.sollavio.model;

/**
 * One profile question as shipped in assets/casing.sqlite (ZPROFILEQUESTION), read by
 * ProfileQuestionDatabase for the registration and profile settings screens.
 */
public class ProfileRegisterQuestionBean {
	/**
	 * Text like the server's ids; compare with equals, and parse only after Utils.isInteger
	 * accepts it.
	 */
	private String id;
	/**
	 * ZTYPE of the question, telling how it is answered.
	 */
	private String type;
	private String question;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
}
