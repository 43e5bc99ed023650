/*
 * Builds and shows a full-width dialog with a transparent background, filled from a
 * ContactListInfoBean: photo, full name, address, gender icon, age, marital status and status
 * text. Each of its three actions dismisses the dialog first. Tapping the photo creates an
 * OtherUserProfileAsyncTask for the contact id, the chat button opens ChatActivity for the
 * contact, and the person button creates an AddContactAsyncTask for the contact id.
 */
package com.sollavio.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.activity.ChatActivity;
import com.sollavio.activity.R;
import com.sollavio.asynctask.AddContactAsyncTask;
import com.sollavio.asynctask.OtherUserProfileAsyncTask;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.model.ContactListInfoBean;
import com.squareup.picasso.Picasso;

public class MapDialog
{
	public MapDialog()
	{

	}

	/**
	 * Every field of the contact is read as soon as the dialog opens; the button handlers read the
	 * contact id, name and image again when tapped.
	 */
	public void dialogOnMap(final Context context,
			final ContactListInfoBean contact)
	{

		// context must be an Activity context, because show() needs its window token to attach the
		// dialog.
		final Dialog dialog = new Dialog(context);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_on_map);

		// A transparent background drops the default dialog frame, so only the layout's own
		// drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		dialog.show();

		dialog.setCanceledOnTouchOutside(true);

		// Picasso loads urlImageString plus the image name in the background and shows
		// profile_blank if that fails; a null image name turns the tail of the URL into "null".
		final ImageView image_view_conatct_pop_up = (ImageView) dialog
				.findViewById(R.id.image_view_conatct_pop_up);
		// -------------------------------------------------------image showing
		// from url----------------------------------------
		Picasso.with(context)
				.load(GlobalVarible.urlImageString + contact.getImg())
				.error(R.drawable.profile_blank)
				.into(image_view_conatct_pop_up);

		image_view_conatct_pop_up.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				new OtherUserProfileAsyncTask(context, contact.getContactID());
			}
		});

		// ------------------------------------------------------name----------------------------------------------
		TextView text_view_name = (TextView) dialog
				.findViewById(R.id.text_view_name);
		// Concatenation prints a missing first or last name as "null".
		text_view_name.setText(contact.getF_name() + " " + contact.getL_name());

		// ------------------------------------------------------address-------------------------------------------
		TextView text_view_address = (TextView) dialog
				.findViewById(R.id.text_view_address);
		// TextView shows a null address as empty text rather than throwing.
		text_view_address.setText(contact.getAddress());

		// ------------------------------------------------------gender----------------------------------------------
		ImageView image_view_gender = (ImageView) dialog
				.findViewById(R.id.image_view_gender);
		// gender must be non-null, since equalsIgnoreCase is called on it. "m"/"M" and "f"/"F"
		// each pick an icon, and anything else, e.g. "", hides the icon.
		String gender = contact.getGender();
		if (gender.equalsIgnoreCase("m"))
		{
			image_view_gender.setImageResource(R.drawable.male_gender_icon);
		}
		else if (gender.equalsIgnoreCase("f"))
		{
			image_view_gender.setImageResource(R.drawable.female_gender_icon);
		}
		else
		{
			image_view_gender.setVisibility(View.GONE);
		}

		// ------------------------------------------------------age---------------------------------------------------
		TextView text_view_age = (TextView) dialog
				.findViewById(R.id.text_view_user_age);

		// The age is shown with a leading space only when Utils.isInteger accepts it, e.g. "27"
		// gives " 27"; null or a value it rejects leaves a single space.
		if (contact.getAge() != null)
		{
			if (Utils.isInteger(contact.getAge()))
			{
				text_view_age.setText(" " + contact.getAge());
			}
			else
			{
				text_view_age.setText(" ");
			}
		}
		else
		{
			text_view_age.setText(" ");
		}

		// -------------------------------------------------------marital
		// status---------------------------------------------
		TextView text_view_marital_status = (TextView) dialog
				.findViewById(R.id.text_view_marital_status);
		text_view_marital_status.setText(contact.getMarriage_status());

		// ------------------------------------Status-------------------------------------------------

		TextView text_view_backpacking = (TextView) dialog
				.findViewById(R.id.text_view_backpacking);
		text_view_backpacking.setText(contact.getStatus());

		// ----------------------------------Functional
		// Starts--------------------------------------------------------------

		// ------------------------------------------------Chat--------------------------------------------------------
		ImageButton image_btn_chat = (ImageButton) dialog
				.findViewById(R.id.image_btn_chat);
		image_btn_chat.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// open the chat with this contact
				Intent intent = new Intent(context, ChatActivity.class);
				// The chat screen gets the contact's id, full name and image name, the same values
				// shown in the dialog.
				intent.putExtra("friend_user_id", contact.getContactID());
				intent.putExtra("friend_name",
						contact.getF_name() + " " + contact.getL_name());
				intent.putExtra("image", contact.getImg());
				// No new-task flag is set; the Activity context that the dialog already requires
				// lets startActivity work without one.
				context.startActivity(intent);
			}
		});

		// ------------------------------------------user profile
		// -----------------------------------------------------
		ImageButton image_btn_addContact = (ImageButton) dialog
				.findViewById(R.id.image_btn_person);
		image_btn_addContact.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				new AddContactAsyncTask(context, contact.getContactID());
			}
		});

	}
}
