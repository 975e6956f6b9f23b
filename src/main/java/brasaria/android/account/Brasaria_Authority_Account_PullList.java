/*
 * Dialog that lists saved users from Brasaria_UserInfo.getUserInfoList and hands the tapped
 * entry's name and password to a PullList_Touch_callback. onCreate loads the list and shows it
 * through an inner adapter that marks the row at mIndex with a pressed icon. Tapping a row updates
 * mIndex, redraws, closes the dialog and then calls back. Back closes the dialog, search and menu
 * keys are swallowed, and outside touches don't cancel it.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Authority_Account_PullList extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Receives the list position plus the saved name and password of the chosen user.
	 */
	public static interface PullList_Touch_callback {
		void onTouch(int index, String account, String pwd);
	}

	private Context mContext;

	private PullList_Touch_callback mTouch_callback;

	private List<Brasaria_UserInfo> mUserList;

	private ListAdapter mListAdapter;

	private ListView mListView;

	/**
	 * Position of the highlighted row; it starts at 0, so the first user shows as selected until
	 * another row is tapped.
	 */
	private int mIndex = 0;
	
	private Button mCancel;

	public Brasaria_Authority_Account_PullList(Context context, int theme) {
		super(context, theme);
	}

	public Brasaria_Authority_Account_PullList(Context context,
			PullList_Touch_callback touch_callback, int theme) {
		super(context, theme);
		mContext = context;
		mTouch_callback = touch_callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_pulllist", "layout"));
		mCancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_pulllist_cancel", "id"));
		mCancel.setOnClickListener(this);
		// The list is read here and not refreshed later, so users saved while the dialog is open
		// don't appear.
		mUserList = Brasaria_UserInfo.getUserInfoList(mContext, false, true);
		mListView = (ListView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_pulllistview", "id"));
		mListAdapter = new ListAdapter(mContext, mUserList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}

	public int getIndex() {
		return mIndex;
	}

	@Override
	public void onClick(View v) {
		if (mCancel == v) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The highlight is updated before dismissal, and the callback fires after dismiss, so the
		// listener runs with the dialog already closed.
		mIndex = position;

		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();

		dismiss();

		// position indexes mUserList directly because the adapter shows that same list in the same
		// order.
		Brasaria_UserInfo info = mUserList.get(position);
		mTouch_callback.onTouch(position, info.getUserName(), info.getUserPwd());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed after closing; search and menu are consumed without action, so none of
		// the three reaches the default Dialog handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Adapter over the same list the dialog holds; item IDs are simply the positions.
	 */
	private class ListAdapter extends BaseAdapter {

		private Context mCon;
		private List<Brasaria_UserInfo> mUList;

		public ListAdapter(Context context, List<Brasaria_UserInfo> list) {
			mCon = context;
			mUList = list;
		}

		@Override
		public int getCount() {
			return mUList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mUList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		private class ViewHolder {
			private ImageView mImag;
			private TextView mText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
			// only when a row is first inflated.
			View view = convertView;
			ViewHolder vh;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						Brasaria_GetResId.GetId(mCon,
								"brasaria_pulllist_adapter", "layout"), null);
				vh = new ViewHolder();
				vh.mImag = (ImageView) view.findViewById(Brasaria_GetResId
						.GetId(mCon, "brasaria_pulllist_select", "id"));
				vh.mText = (TextView) view.findViewById(Brasaria_GetResId
						.GetId(mCon, "brasaria_pulllist_name", "id"));
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			Brasaria_UserInfo info = mUList.get(position);
			vh.mText.setText(info.getUserName());
			// The icon is set in both branches because a recycled row may still show the other
			// state from its previous position.
			if (mIndex == position) {
				vh.mImag.setImageDrawable(mCon.getResources().getDrawable(
						Brasaria_GetResId.GetId(mCon,
								"brasaria_pulllist_select_press", "drawable")));
			} else {
				vh.mImag
						.setImageDrawable(mCon.getResources().getDrawable(
								Brasaria_GetResId.GetId(mCon,
										"brasaria_pulllist_select_normal",
										"drawable")));
			}

			return view;
		}
	}

}
