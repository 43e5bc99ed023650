/*
 * Each constructor fills one side only and leaves the other side null or zero; the setters can
 * change either side afterwards, so both sides may end up set.
 */
package com.sollavio.network;

import java.io.InputStream;

/**
 * Generic response object holding either a payload stream or an error text and code.
 */
public class Response
{
	private String mErrorText;
	/**
	 * Stays 0 when the payload constructor or the no-argument constructor is used.
	 */
	private int    mErrorCode;
	private InputStream mPayLoad;
	
	public Response(){
	}
	 
	public Response(String ErrorText, int ErrorCode){
		this.mErrorText = ErrorText;
		this.mErrorCode = ErrorCode;
	}

	public Response(InputStream payload){
		this.mPayLoad = payload;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorText() {
		return mErrorText;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}

	public void setErrorText(String errorText) {
		mErrorText = errorText;
	}
	
	public void setPayLoad(InputStream payload){
		mPayLoad = payload;
	}
	
	public InputStream getPayLoad() {
		return  mPayLoad;
	}
	
}
