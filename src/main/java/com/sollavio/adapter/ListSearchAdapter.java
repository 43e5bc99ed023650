/*
 * Shows contact search results as list rows, each with name, birth date, address, match count,
 * age, status, coordinates, distance, gender icon and a profile image fetched by Picasso. Rows are
 * recycled through a tagged ViewHolder, so every bind rewrites every view. Tapping a row's image
 * or middle section opens that contact's profile after setting ListSearchFragment.ListInProgress,
 * and the add button sends an add-contact request. The constructor also copies the stored user id
 * into the static CommonUtilities.user_id.
 */
package com.sollavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.prototipogcmandroid.CommonUtilities;
import com.sollavio.activity.R;
import com.sollavio.asynctask.AddContactAsyncTask;
import com.sollavio.asynctask.OtherUserProfileAsyncTask;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.fragment.ListSearchFragment;
import com.sollavio.model.ContactListInfoBean;
import com.sollavio.utils.ImageLoader;
import com.sollavio.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListSearchAdapter extends BaseAdapter {

	private final Context _context;
	/**
	 * The caller's list object is kept, not a copy, so each position passed in indexes straight
	 * into it.
	 */
	private ArrayList<ContactListInfoBean> _contactListInfoBean;
	private LayoutInflater inflater;

	/**
	 * Reassigned on every getView call to the holder of the row being bound; the click listeners
	 * capture the position instead of using it.
	 */
	private ViewHolder viewHolder;

	private ImageLoader imageLoader;

	private PersistanceStore persistanceStore;
	
	public ListSearchAdapter(Context context, ArrayList<ContactListInfoBean> contactListInfoBean) {
		this._context = context;
		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._contactListInfoBean = contactListInfoBean;
		imageLoader = new ImageLoader(_context);
		persistanceStore = new PersistanceStore(context);
		// Runs once when the adapter is built, so any code reading the shared static field sees
		// the stored user id.
		CommonUtilities.user_id = persistanceStore.getUserId();
	}


	private void GetCurrGeo() {
	}


	private void SetDistance() {
		
		for(int i=0; i<_contactListInfoBean.size(); i++){
			_contactListInfoBean.get(i).setDistance(Double.toString(GlobalVarible._mlatitude));
		}
	}
	
	
	@Override
	public int getCount() {
		return _contactListInfoBean.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no row to recycle. The layout is inflated against
		// parent without attaching it, its views are looked up once and stored as the row's tag,
		// and a recycled row gets them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_list_search,
					parent, false);

			viewHolder = new ViewHolder();
			
			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.image_view_contact);
			viewHolder.text_view_name = (TextView) convertView
					.findViewById(R.id.text_view_name);
			viewHolder.text_view_date_of_birth = (TextView) convertView
					.findViewById(R.id.text_view_date_of_birth);
			viewHolder.text_view_address = (TextView) convertView
					.findViewById(R.id.text_view_address);
			viewHolder.text_view_interest = (TextView) convertView
					.findViewById(R.id.text_view_interest);

			viewHolder.linear_layout_mid = (LinearLayout) convertView
					.findViewById(R.id.linear_layout_mid);

			viewHolder.addContactBtn = (ImageButton) convertView
					.findViewById(R.id.addcontact);
			
			viewHolder.gender_icon = (ImageView) convertView
					.findViewById(R.id.gender_icon);
			
			viewHolder.text_view_age = (TextView) convertView
					.findViewById(R.id.text_view_age);
			
			viewHolder.text_view_status = (TextView) convertView
					.findViewById(R.id.text_view_status);
			
			viewHolder.text_view_latlong = (TextView) convertView
					.findViewById(R.id.text_view_latLong);
			
			viewHolder.text_view_distance = (TextView) convertView
					.findViewById(R.id.text_view_distance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every view is set on every bind, because a recycled row still shows the values of its
		// previous item.
		viewHolder.text_view_name.setText(_contactListInfoBean.get(position)
				.getF_name());
		viewHolder.text_view_date_of_birth.setText(_contactListInfoBean.get(
				position).getDob());
		viewHolder.text_view_address.setText(_contactListInfoBean.get(position)
				.getAddress());

		// A match value of 3 becomes "3 matches"; the empty-string prefix turns the value into
		// text.
		viewHolder.text_view_interest.setText(""
				+ _contactListInfoBean.get(position).getMatch()+" matches");
		
		
		// Age shows with a leading space only when it is non-null and Utils.isInteger accepts it,
		// so "27" becomes " 27". Any other value clears the field, so a recycled row does not keep
		// an old age.
		if(_contactListInfoBean.get(position).getAge() !=null && Utils.isInteger(_contactListInfoBean.get(position).getAge())){
			viewHolder.text_view_age.setText( " "+_contactListInfoBean.get(position).getAge());
		}else{
			viewHolder.text_view_age.setText("");
		}


		viewHolder.text_view_status.setText(_contactListInfoBean.get(position)
				.getStatus());
		
		viewHolder.text_view_latlong.setText(_contactListInfoBean.get(position)
				.getLatitude()+" "+_contactListInfoBean.get(position)
				.getLongitude());
		
		viewHolder.text_view_distance.setText(_contactListInfoBean.get(position)
				.getDistance());
		
			
		// Gender is compared case-insensitively: "M" or "m" gives the male icon, "F" or "f" the
		// female icon, and any other value the dash. A null gender throws NullPointerException
		// here.
		if(_contactListInfoBean.get(position).getGender().equalsIgnoreCase("m")){
			viewHolder.gender_icon.setImageResource(
				R.drawable.male_gender_icon);
		}else if(_contactListInfoBean.get(position).getGender().equalsIgnoreCase("f")){
			viewHolder.gender_icon.setImageResource(
					R.drawable.female_gender_icon);
		}else{
			viewHolder.gender_icon.setImageResource(
					R.drawable.dash);
		}
		

		ImageView contactImage = viewHolder.iconImageView;
		// The URL is GlobalVarible.urlImageString followed by the item's image path. Picasso
		// replaces any earlier request for this reused view and shows profile_blank if the load
		// fails.
		Picasso.with(_context)
				.load(GlobalVarible.urlImageString
						+ _contactListInfoBean.get(position).getImg())
				.error(R.drawable.profile_blank).into(contactImage);

		// Listeners are set again on each bind and capture this call's position, so on a recycled
		// row they act on the item now shown.
		viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListSearchFragment.ListInProgress = true;
				new OtherUserProfileAsyncTask(_context,
						_contactListInfoBean.get(position).getContactID());
			}
		});

		viewHolder.linear_layout_mid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListSearchFragment.ListInProgress = true;
				new OtherUserProfileAsyncTask(_context,
						_contactListInfoBean.get(position).getContactID());
			}
		});

		viewHolder.addContactBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creating the task is the whole call: its constructor checks the network and
				// starts the request.
				new AddContactAsyncTask(_context, _contactListInfoBean.get(
						position).getContactID());
			}
		});

		return convertView;
	}

	private class ViewHolder {

		ImageView iconImageView;
		TextView text_view_name;
		TextView text_view_date_of_birth;
		TextView text_view_address;
		TextView text_view_interest;
		TextView text_view_age;
		TextView text_view_status;
		TextView text_view_latlong;
		TextView text_view_distance;
		ImageButton addContactBtn;
		LinearLayout linear_layout_mid;
		ImageView gender_icon;
	}
}
