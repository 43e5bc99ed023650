/*
 * Builds the side menu. The header shows the user's name, city, age, gender icon and profile
 * picture, taken from the activity's intent extras and the "UserDetail" preferences. Below it is a
 * fixed list of seven entries. onActivityCreated fills the list and installs MenuAdapter. Each row
 * tap is passed by position to the listener set through setMenuItemClickListener, so that setter
 * must be called before the user taps. Tapping the profile picture toggles the menu and, when
 * another screen is shown, goes back to HomeFragment. reloadFragment refreshes the city and
 * picture from GlobalVarible.mLoginBean after the view exists.
 */
package com.sollavio.fragment;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.R;
import com.sollavio.adapter.MenuAdapter;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.component.DownloadImageTask;
import com.sollavio.interfaces.OnMenuItemClickListener;
import com.sollavio.model.PersonalDataBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuListFragment extends ListFragment {

	private OnMenuItemClickListener _listener;
	/**
	 * onActivityCreated appends seven entries here each time it runs; it does not replace the
	 * list.
	 */
	private ArrayList<MenuListData> myMenuList = new ArrayList<MenuListFragment.MenuListData>();
	/**
	 * These static adapters are shared by all instances, so outside code can reach the current
	 * menu adapter.
	 */
	public static MenuAdapter myMenuAdapter;
	public static SampleMenuAdapter sampleMenuAdapter;
	private TextView text_view_city;
	private ImageView image_view_profile_pic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View myFragmentView = inflater.inflate(R.layout.fragment_menu_list,
				container, false);

		// Name, image file name and the city's source bean come from the starting intent. Age and
		// gender come from shared preferences.
		PersonalDataBean personalDataBean = getActivity().getIntent()
				.getParcelableExtra("PersonalDataBean");
		String imageName = getActivity().getIntent().getStringExtra("Image");
		String firstName = getActivity().getIntent().getStringExtra(
				"FirstName");

		TextView text_view_username = (TextView) myFragmentView
				.findViewById(R.id.text_view_username);
		text_view_city = (TextView) myFragmentView
				.findViewById(R.id.text_view_address);
		TextView text_view_age = (TextView) myFragmentView
				.findViewById(R.id.text_view_dob);
		ImageView image_view_gender = (ImageView) myFragmentView
				.findViewById(R.id.image_view_gender);

		SharedPreferences settings = getActivity().getSharedPreferences(
				"UserDetail", Context.MODE_PRIVATE);
		// Missing preferences yield empty strings. The age then shows a single space, and the
		// gender icon is hidden because "" is neither "m" nor "f".
		String age = settings.getString("age", "");
		String gender = settings.getString("gender", "");

		text_view_age.setText(" " + age);
		if (gender.equalsIgnoreCase("m")) {
			image_view_gender.setImageResource(R.drawable.male_gender_white_icon);
		} else if (gender.equalsIgnoreCase("f")) {
			image_view_gender
					.setImageResource(R.drawable.female_gender_white_icon);
		} else {
			image_view_gender.setVisibility(View.GONE);
		}

		text_view_username.setText(firstName);
		text_view_city.setText(personalDataBean.getCity());
		image_view_profile_pic = (ImageView) myFragmentView
				.findViewById(R.id.image_view_profile_pic);

		// If the load fails, profile_blank is shown.
		Picasso.with(getActivity())
				.load(GlobalVarible.urlImageString + imageName)
				.error(R.drawable.profile_blank).into(image_view_profile_pic);

		image_view_profile_pic.setOnClickListener(new HidddenOnClickListener());

		return myFragmentView;

	}

	@Override
	public void onResume() {
		super.onResume();
		Adjust.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Adjust.onPause();
	}

	class HidddenOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Index 0 means the home screen is already shown, so the tap only toggles the menu.
			// Otherwise HomeFragment is put on the back stack, and the title and index are added
			// to HomeActivity's history lists.
			if (HomeActivity.currentFragmentIndex == 0) {
				HomeActivity.menu.toggle();
			} else {
				HomeActivity.menu.toggle();
				HomeActivity.text_action_bar.setText((getResources()
						.getString(R.string.title_home)));
				HomeActivity.fragmentHeaderList.add(getResources().getString(
						R.string.title_home));

				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.home_activity_fragment, new HomeFragment());
				ft.addToBackStack(null);
				ft.commit();
				HomeActivity.currentFragmentIndex = 0;
				HomeActivity.fragmentIndexList.add(0);
			}
		}

	}

	/**
	 * Reads the city and image from GlobalVarible.mLoginBean rather than the intent. It relies on
	 * onCreateView having set text_view_city and image_view_profile_pic.
	 */
	public void reloadFragment() {
		PersonalDataBean personalDataBean = GlobalVarible.mLoginBean
				.getPesonal_data();

		text_view_city.setText(personalDataBean.getCity());
		new DownloadImageTask(image_view_profile_pic)
				.execute(GlobalVarible.urlImageString
						+ GlobalVarible.mLoginBean.getImg());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setOnItemClickListener(new ListItemClickListener());

		// The two arrays are parallel: entry i gets icon i and label i. Its list position, 0 to 6,
		// is the value passed to the listener.
		int[] imageResourceArray = { R.drawable.home_menu,
				R.drawable.list_search_icon, R.drawable.location_menu,
				R.drawable.person_menu, R.drawable.chat_icon,
				R.drawable.invite_friend_icon, R.drawable.logout_icon };

		String[] textArray = { "Home", "List Search", "Map Search", "Contacts",
				"Chats", "Invite Friends", "Logout" };

		for (int i = 0; i < imageResourceArray.length; i++) {
			MenuListData lstData = new MenuListData();
			lstData.setTag(textArray[i]);
			lstData.setIconRes(imageResourceArray[i]);
			myMenuList.add(lstData);
		}
		myMenuAdapter = new MenuAdapter(getActivity(), myMenuList);
		setListAdapter(myMenuAdapter);

	}

	class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			// _listener is only set by setMenuItemClickListener. The list position is forwarded
			// without change.
			_listener.onMenuItemClicked(position);
		}

	}

	public void setMenuItemClickListener(OnMenuItemClickListener listener) {
		this._listener = listener;
	}

	public class MenuListData {

		private String tag;
		private int iconRes;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIconRes() {
			return iconRes;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

	}

	private class SampleMenuItem {
		public String tag;
		public int iconRes;

		public SampleMenuItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

	/**
	 * Rows come from list_menu_row, and a passed-in convertView is reused. Resource id 0 goes to
	 * the superclass because getView does its own inflating.
	 */
	public class SampleMenuAdapter extends ArrayAdapter<SampleMenuItem> {

		public SampleMenuAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_menu_row, null);
			}
			ImageView img_icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			img_icon.setImageResource(getItem(position).iconRes);
			TextView txt_title = (TextView) convertView
					.findViewById(R.id.row_title);
			txt_title.setText(getItem(position).tag);
			TextView txt_total_unread_msg_cntr = (TextView) convertView
					.findViewById(R.id.row_UnreadMsgCounter);
			// A reused row may have shown the counter before, so it is hidden first. Only a row
			// whose tag is "Chats" shows GlobalVarible.total_unread_msg.
			txt_total_unread_msg_cntr.setVisibility(View.GONE);
			if (getItem(position).tag
					.equalsIgnoreCase("Chats")) {
				txt_total_unread_msg_cntr
						.setText(String.valueOf(GlobalVarible.total_unread_msg));
				txt_total_unread_msg_cntr.setVisibility(View.VISIBLE);
			} else {
				txt_total_unread_msg_cntr.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
