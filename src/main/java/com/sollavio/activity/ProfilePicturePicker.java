package com.sollavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.sollavio.commons.CommonsObjects;

import java.io.IOException;
import java.io.InputStream;

/**
 * The profile picture pick shared by RegistrationActivity and SettProfile: pick opens the gallery,
 * read decodes the picked image from the result.
 */
public class ProfilePicturePicker {

	public static final int PICK_PICTURE_REQUEST = 2;

	public static void pick(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, PICK_PICTURE_REQUEST);
	}

	/**
	 * Returns the picked picture, or null when the result is not a pick for PICK_PICTURE_REQUEST
	 * (or was cancelled) or the image cannot be read.
	 */
	public static Bitmap read(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != PICK_PICTURE_REQUEST || resultCode != Activity.RESULT_OK) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			InputStream input = activity.getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			CommonsObjects.logger.log_error("Picture not read", e);
		}
		return bitmap;
	}
}
