package com.sollavio.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns pictures into the base64 text that the profile_img form fields carry.
 */
public class Base64Utility
{
	/**
	 * JPEG at quality 90, base64 without line breaks.
	 */
	public String encodeTobase64(Bitmap image)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		// NO_WRAP keeps the text on one line, so no line breaks go into the form field.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}
}
