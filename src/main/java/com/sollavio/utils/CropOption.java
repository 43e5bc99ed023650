package com.sollavio.utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * This class use to  Model Object of Image Crop
 * 
 */
public class CropOption {
	
	/**  This is use to PUT the Cropped Image Title   */
	public CharSequence title;
	
	/**  This is use to PUT the Cropped Image Icon   */
	public Drawable icon;
	
	/**  This is use to App is Open For Crop   */
	public Intent appIntent;
	
}
