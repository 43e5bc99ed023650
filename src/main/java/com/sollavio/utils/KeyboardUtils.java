package com.sollavio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard before a screen changes or a form is sent.
 */
public class KeyboardUtils
{
	/**
	 * Hides the keyboard from the focused view, or from the window when nothing has focus.
	 */
	public static void hide_keyboard(Activity activity)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null)
		{
			// The decor view carries the window's token, so the keyboard closes even when no view
			// has focus.
			view = activity.getWindow().getDecorView();
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
