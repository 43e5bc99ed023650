/*
 * Supplies the side-menu entries from MenuListFragment as rows that show each entry's tag text and
 * icon. Only the row whose tag is "Chats" can show a badge, holding the static
 * GlobalVarible.total_unread_msg. That count is read when the row is bound, so the badge changes
 * only when rows are rebound. Views are cached in a tagged holder for recycling.
 */
package com.sollavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.activity.R;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.fragment.MenuListFragment;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter
{
	ArrayList<MenuListFragment.MenuListData> myMenuList = new ArrayList<MenuListFragment.MenuListData>();
	Context context;
	LayoutInflater mInflater;

	public MenuAdapter(Context context, ArrayList<MenuListFragment.MenuListData> myMenuList)
	{
		// The caller's list replaces the empty list the field starts with.
		this.myMenuList = myMenuList;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		return myMenuList.size();
	}

	@Override
	public MenuListFragment.MenuListData getItem(int position)
	{
		return myMenuList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder mViewHolder;
		
		if(convertView == null)
		{
			// Inflated with no parent, so the row is built without the list's layout parameters.
			convertView=mInflater.inflate(R.layout.list_menu_row, null);
			mViewHolder=new MyViewHolder();
			mViewHolder.img_icon=(ImageView) convertView.findViewById(R.id.row_icon);
			mViewHolder.txt_title=(TextView) convertView.findViewById(R.id.row_title);
			mViewHolder.txt_total_unread_msg_cntr=(TextView) convertView.findViewById(R.id.row_UnreadMsgCounter);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder=(MyViewHolder)convertView.getTag();
		}
		
		mViewHolder.txt_title.setText(myMenuList.get(position).getTag());
		mViewHolder.img_icon.setImageResource(myMenuList.get(position).getIconRes());

		// The tag match ignores case. If the count is 5, the badge reads "5" and is visible; zero
		// or less hides it.
		if(myMenuList.get(position).getTag().equalsIgnoreCase("Chats")) {
			if (GlobalVarible.total_unread_msg > 0) {
				mViewHolder.txt_total_unread_msg_cntr.setText("" + GlobalVarible.total_unread_msg);
				mViewHolder.txt_total_unread_msg_cntr.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.txt_total_unread_msg_cntr.setVisibility(View.GONE);
			}
		}
		else
			mViewHolder.txt_total_unread_msg_cntr.setVisibility(View.GONE);


		return convertView;
	}
	
	private class MyViewHolder
	{
		ImageView img_icon;
		TextView txt_title;
		TextView txt_total_unread_msg_cntr;
	}

}
