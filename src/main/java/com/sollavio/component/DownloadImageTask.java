package com.sollavio.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sollavio.commons.CommonsObjects;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the picture at the URL given to execute and shows it in the image view. When the
 * download fails the view keeps the picture it has.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView _imageView;

	public DownloadImageTask(ImageView imageView) {
		_imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		Bitmap picture = null;
		try {
			// This runs off the UI thread. A failed download or an undecodable body is logged and
			// yields null.
			InputStream in = new URL(urls[0]).openStream();
			picture = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			CommonsObjects.logger.log("Picture not loaded: " + urls[0], e);
		}
		return picture;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// This runs on the UI thread, so the view can be set here.
		if (result != null) {
			_imageView.setImageBitmap(result);
		}
	}
}
