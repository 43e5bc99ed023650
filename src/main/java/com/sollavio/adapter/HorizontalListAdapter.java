/*
 * Binds ContactListInfoBean items to image-only cells from list_item_horizontal_list_map, each
 * showing the contact's profile picture. getView reuses recycled cells through a ViewHolder kept
 * in the view tag and loads the image with Picasso from GlobalVarible.urlImageString plus the
 * contact's image path, using profile_blank on error. The constructor sets the static
 * CommonUtilities.user_id from PersistanceStore, the same shared state the other list adapters
 * write.
 */
package com.sollavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.prototipogcmandroid.CommonUtilities;
import com.sollavio.activity.R;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.ContactListInfoBean;
import com.sollavio.utils.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalListAdapter extends BaseAdapter
{
	private final Context _context;
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
	private ArrayList<ContactListInfoBean> _contactListInfoBean;
	private ImageLoader imageLoader;
	private PersistanceStore persistanceStore;

	public HorizontalListAdapter(Context context, ArrayList<ContactListInfoBean> contactListInfoBean)
	{
		this._context = context;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._contactListInfoBean = contactListInfoBean; 
		
		imageLoader = new ImageLoader(_context);
		
		persistanceStore = new PersistanceStore(context);
		// Each new adapter overwrites the shared static user id.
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
		// Returns the position, not the contact bean.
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
			// Inflated without attaching to parent; the list adds the cell itself.
			convertView = inflater.inflate(R.layout.list_item_horizontal_list_map,parent, false);

			viewHolder = new ViewHolder();

			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.image_view_contact);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
			ImageView contactImage = viewHolder.iconImageView;
		
			// Picasso cancels any earlier request for the same recycled ImageView before loading
			// this contact's image.
			Picasso.with(_context).load(GlobalVarible.urlImageString + _contactListInfoBean.get(position).getImg()).error(R.drawable.profile_blank).into(contactImage);

      return convertView;
	}

	private class ViewHolder
	{
		ImageView iconImageView;
	}
}
