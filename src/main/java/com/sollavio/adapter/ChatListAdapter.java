/*
 * Binds a list of ChatListBean items to chat rows showing the name, last message, unread count
 * badge, time and a friend image. getView inflates a row only when there is no recycled view and
 * keeps its child views in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById. Images are fetched by Picasso from GlobalVarible.urlImageString plus the item's
 * image path, falling back to profile_blank on error. The constructor also copies the stored user
 * id into the static CommonUtilities.user_id, state that other code reads. getItem and getItemId
 * both return the position, not the bean.
 */
package com.sollavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.prototipogcmandroid.CommonUtilities;
import com.sollavio.activity.R;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.ChatListBean;
import com.sollavio.utils.ImageLoader;
import com.sollavio.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatListAdapter extends BaseAdapter
{
	private final Context _context;
	/**
	 * The caller's list is held by reference, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ChatListBean> _chatListBean;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it refers to the row being bound only during that call.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private PersistanceStore persistanceStore;

	public ChatListAdapter(Context context, ArrayList<ChatListBean> chatListBean)
	{
		this._context = context;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._chatListBean = chatListBean; 
		
		imageLoader = new ImageLoader(_context);
		
		persistanceStore = new PersistanceStore(context);
		// Each new adapter overwrites the shared static user id with the value from
		// PersistanceStore.
		CommonUtilities.user_id = persistanceStore.getUserId();
	}

	@Override
	public int getCount() 
	{
		return _chatListBean.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position as an Integer; callers wanting the bean must index the list
		// themselves.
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
			// Passing parent with false gives the row the parent's layout params without adding it
			// to the parent, which the list does itself.
			convertView = inflater.inflate(R.layout.list_item_chat_list,parent, false);

			viewHolder = new ViewHolder();

			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.image_view_contact);
			viewHolder.text_view_unread_msg_counter = (TextView) convertView.findViewById(R.id.txtUnreadMsgCounter);
			viewHolder.text_view_name = (TextView) convertView.findViewById(R.id.text_view_name);
			viewHolder.text_view_chat_text = (TextView) convertView.findViewById(R.id.text_view_chat_text);
			viewHolder.text_view_date_time = (TextView) convertView.findViewById(R.id.text_view_date_time);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.text_view_name.setText(_chatListBean.get(position).getName());
		viewHolder.text_view_chat_text.setText(_chatListBean.get(position).getMessage());
		
		// The unread badge shows only a value that parses as an integer above 0; any other value
		// hides it, so a recycled row never keeps the badge from the last row it showed.
		if(Utils.isInteger(_chatListBean.get(position).getUnread_msg()))
		{
			if(Integer.parseInt(_chatListBean.get(position).getUnread_msg()) >0)
			{
				viewHolder.text_view_unread_msg_counter.setText(_chatListBean.get(position).getUnread_msg());
				viewHolder.text_view_unread_msg_counter.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.text_view_unread_msg_counter.setVisibility(View.GONE);
			}
		}
		else
			viewHolder.text_view_unread_msg_counter.setVisibility(View.GONE);
		
		// The chat time is shown as it comes from the bean, without passing through FormatTime.
		viewHolder.text_view_date_time.setText(_chatListBean.get(position).getChat_time());
		
			ImageView contactImage = viewHolder.iconImageView;
		
			// Picasso cancels any earlier request aimed at the same ImageView, so a recycled row
			// does not show the previous row's image.
			Picasso.with(_context).load(GlobalVarible.urlImageString + _chatListBean.get(position).getFriend_img()).error(R.drawable.profile_blank).into(contactImage);

      return convertView;
	}

	private class ViewHolder
	{
		ImageView iconImageView;
		TextView text_view_name,text_view_chat_text, text_view_date_time, text_view_unread_msg_counter;
	}
	
	/**
	 * Parses a time in HH:mm:ss and rewrites it as HH:mm, so "14:05:30" becomes "14:05".
	 */
	private String FormatTime(String chatDate)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
       Date chatConvertDate = null ;
       try {
  
           chatConvertDate = sdf.parse(chatDate);
       } catch (Exception ex) {
           System.out.println("error fetched -" + ex.toString());
           ex.printStackTrace();
       }
        SimpleDateFormat latestDateFormatter = new SimpleDateFormat("HH:mm");
        String chatTime = latestDateFormatter.format(chatConvertDate);
    return 	chatTime;
	
	}

}
