package com.sollavio.utils;

import android.util.Patterns;

/**
 * Checks of form input before it is sent.
 */
public class ValidationUtils
{
	/**
	 * True when the whole text is one email address, as Android's own address pattern reads it.
	 */
	public boolean isValidEmailAddress(String email)
	{
		// matches() requires the whole text to be the address; a null email throws instead of
		// giving false.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
