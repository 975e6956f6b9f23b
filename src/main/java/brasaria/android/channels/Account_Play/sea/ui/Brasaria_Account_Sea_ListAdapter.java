/*
 * Feeds a list of saved user accounts to a list view, one row per entry, showing each account's
 * name. The list is held by reference, so getCount and getView read its current contents, and
 * notifyDataSetChanged is needed after changing it. Each row's image carries its position as a tag
 * and forwards clicks to the Callback, so the callback can tell the row from the clicked view.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Account_Sea_ListAdapter extends BaseAdapter {
	private List<Brasaria_UserInfo> mUList;
	private Context mCon;
	private Callback mCallback;

	public interface Callback{
		public void click(View view);
	}
	
	public Brasaria_Account_Sea_ListAdapter(Context con,List<Brasaria_UserInfo> list,Callback callback) {
		mCon = con;
		mUList = list;
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mUList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a row slot, not a particular account, once the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder ho;
		// Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCon).inflate(Brasaria_GetResId.GetId(mCon,
					"brasaria_account_sea_layout_login_pulllist_adapter", "layout"), null);
			ho = new ViewHolder();
			ho.mImag = (ImageView) convertView.findViewById(Brasaria_GetResId
					.GetId(mCon, "brasaria_pulllist_select", "id"));
			ho.mText = (TextView) convertView.findViewById(Brasaria_GetResId
					.GetId(mCon, "brasaria_pulllist_name", "id"));
			convertView.setTag(ho);
		} else {
			ho = (ViewHolder) convertView.getTag();
		}
		Brasaria_UserInfo list = mUList.get(position);
		ho.mText.setText(list.getUserName());
		// An account with a null or empty name is shown with the tourist label instead.
		if(TextUtils.isEmpty(list.getUserName())){
			ho.mText.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"));
		}
		// The tag and listener are reset on every bind, because a recycled row may have shown a
		// different position before.
		ho.mImag.setTag(position);
		ho.mImag.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(v);
			}
		});
		return convertView;
	}
	
	
	private class ViewHolder {
		private TextView mText;
		private ImageView mImag;
	}
}
