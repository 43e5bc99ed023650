package com.example.prototipogcmandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollavio.activity.R;

/**
 * Shows the app's alerts; the class of CommonsObjects.alert. The custom ones use the app's
 * dialog_alert_layout, like the delete confirmations of the lists.
 */
public class AlertDialogManager
{
	/**
	 * A plain system alert with an OK button.
	 */
	public void pop_Alert(Context context, String title, String message)
	{
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * The app's alert with a heading, a message and a close button. cancelable lets a tap
	 * outside or the back key close it too; finishOnClose also finishes the calling activity
	 * when the close button is tapped.
	 */
	public void pop_Alert_Custom(final Context context, String title, String message,
			boolean cancelable, final boolean finishOnClose)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);

		TextView titleText = (TextView) dialog.findViewById(R.id.headingText);
		titleText.setText(title);
		TextView descText = (TextView) dialog.findViewById(R.id.descText);
		descText.setText(message);

		// an alert only closes: the layout's delete half belongs to the lists' confirmations
		((View) dialog.findViewById(R.id.img_btn_delete).getParent()).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.close_label)).setText(android.R.string.ok);
		ImageButton close_btn = (ImageButton) dialog.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (finishOnClose) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * The app's alert for a missing network connection.
	 */
	public void pop_Alert_Network_Custom(Context context, boolean finishOnClose)
	{
		pop_Alert_Custom(context, "No Internet Connection",
				"Please connect to a network and try again.", false, finishOnClose);
	}
}
