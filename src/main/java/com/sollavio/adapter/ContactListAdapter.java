/*
 * Binds ContactListInfoBean items to contact rows showing the first name, status, address, age,
 * match text, a gender icon and a profile image. getView inflates list_item_contact only when no
 * recycled view is given and caches child views in a ViewHolder kept in the row's tag. Each field
 * is set on every call, including the fallbacks, so a recycled row never keeps values from the
 * contact it showed before. The profile image is loaded by Picasso from
 * GlobalVarible.urlImageString plus the contact's image path, with profile_blank on failure. The
 * constructor writes the stored user id into the static CommonUtilities.user_id.
 */
package com.sollavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.prototipogcmandroid.CommonUtilities;
import com.sollavio.activity.R;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.ContactListInfoBean;
import com.sollavio.utils.ImageLoader;
import com.sollavio.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter
{
	private final Context _context;
	private LayoutInflater inflater;
	/**
	 * Shared across calls and reassigned each time getView runs.
	 */
	private ViewHolder viewHolder;
	private ArrayList<ContactListInfoBean> _contactListInfoBean;
	private ImageLoader imageLoader;
	private PersistanceStore persistanceStore;

	public ContactListAdapter(Context context, ArrayList<ContactListInfoBean> contactListInfoBean)
	{
		this._context = context;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._contactListInfoBean = contactListInfoBean; 
		
		imageLoader = new ImageLoader(_context);
		
		persistanceStore = new PersistanceStore(context);
		// Overwrites the static user id every time an adapter is constructed.
		CommonUtilities.user_id = persistanceStore.getUserId();
	}

	@Override
	public int getCount() 
	{
		return _contactListInfoBean.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position rather than the contact bean.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_contact,parent, false);

			viewHolder = new ViewHolder();

			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.image_view_contact);
			viewHolder.text_view_name = (TextView) convertView.findViewById(R.id.text_view_name);
			viewHolder.text_view_status = (TextView) convertView.findViewById(R.id.text_view_status);
			viewHolder.text_view_address = (TextView) convertView.findViewById(R.id.text_view_address);
			viewHolder.text_view_age = (TextView) convertView.findViewById(R.id.text_view_age);
			viewHolder.linear_layout_mid = (LinearLayout)convertView.findViewById(R.id.linear_layout_mid);
			viewHolder.text_view_matches = (TextView) convertView.findViewById(R.id.text_view_matches);
			viewHolder.image_view_gender = (ImageView)convertView.findViewById(R.id.image_view_gender);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.text_view_name.setText(_contactListInfoBean.get(position).getF_name());
		viewHolder.text_view_status.setText(_contactListInfoBean.get(position).getStatus());
		viewHolder.text_view_address.setText(_contactListInfoBean.get(position).getAddress());
		// The age is shown, with a leading space, only when it is non-null and Utils.isInteger
		// accepts it; otherwise a single space clears any age left from a recycled row.
		if(_contactListInfoBean.get(position).getAge()!= null && Utils.isInteger(_contactListInfoBean.get(position).getAge()))
		{
		viewHolder.text_view_age.setText(" "+_contactListInfoBean.get(position).getAge());
		}
		else
		{
			viewHolder.text_view_age.setText(" ");
		}
		viewHolder.text_view_matches.setText(_contactListInfoBean.get(position).getMatch());
		
		// Gender is matched case-insensitively, so "m" and "M" both show the male icon; any other
		// value gets the dash icon.
		if(_contactListInfoBean.get(position).getGender().equalsIgnoreCase("m"))
		{
			viewHolder.image_view_gender.setImageResource(R.drawable.male_gender_icon);
		}
		else if(_contactListInfoBean.get(position).getGender().equalsIgnoreCase("f"))
		{
			viewHolder.image_view_gender.setImageResource(R.drawable.female_gender_icon);
		}
		else
		{
			viewHolder.image_view_gender.setImageResource(R.drawable.dash);
		}
		
			ImageView contactImage = viewHolder.iconImageView;
		
			// Picasso replaces any earlier request on this ImageView and shows profile_blank if
			// loading fails.
			Picasso.with(_context).load(GlobalVarible.urlImageString + _contactListInfoBean.get(position).getImg()).error(R.drawable.profile_blank).into(contactImage);

      return convertView;
	}

	private class ViewHolder
	{
		ImageView iconImageView, image_view_gender;
		LinearLayout linear_layout_mid;
		TextView text_view_name, text_view_status, text_view_address, text_view_age, text_view_matches;
	}
}
