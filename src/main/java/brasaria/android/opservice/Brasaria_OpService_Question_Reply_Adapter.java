/*
 * Adapts a list of reply JSON objects to list rows, and each row shows either a user block or an
 * official block, chosen by the replayType field. Child views are looked up once per new row and
 * cached in a view holder. Each bind fills the name, the HTML detail, the time and up to two
 * thumbnails through a shared image loader. Tapping a thumbnail reads that item's URL again and
 * opens a nested dialog that loads the same URL with a larger size argument.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Question_Reply_Adapter extends BaseAdapter {

	/**
	 * Replaced by refreshData with the caller's list reference. It starts empty, so getCount is 0
	 * before the first refresh.
	 */
	private List<JSONObject> mObjects = new ArrayList<JSONObject>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Built in init from the service activity rather than the given context; the large-image
	 * dialog uses it too.
	 */
	public Brasaria_OpService_ImageLoader mImageLoader;
	
	public interface IOnItemSelectListener {

		void onItemClick(int pos);
	};

	public Brasaria_OpService_Question_Reply_Adapter(Context context) {
		init(context);
	}

	/**
	 * The adapter keeps the caller's list itself, not a copy, so rows read whatever that list
	 * holds when they are drawn.
	 */
	public void refreshData(List<JSONObject> list, int position) {
		mObjects = list;
		int index = position;
		if (index < 0) {
			index = 0;
		}
		if (index >= mObjects.size()) {
			index = mObjects.size();
		}
	}

	private void init(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new Brasaria_OpService_ImageLoader(Brasaria_OpService_Activity.mOpService_Activity);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they do not follow an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate the item layout and cache every child in a ViewHolder tag, while
		// recycled rows reuse that holder. For this reason setReplyView sets the visibility of
		// each block and image on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(Brasaria_GetResId.GetId(mContext,
					"brasaria_service_reply_spiner_item", "layout"), null);
			holder = new ViewHolder();
			holder.mUser_layout = (LinearLayout) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_layout", "id"));
			holder.mGservice_layout = (LinearLayout) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_service_layout", "id"));
			holder.mGservice_name = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_name", "id"));
			holder.mGservice_content = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_content", "id"));
			holder.mGservice_time = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_time", "id"));
			holder.mGserviceImage1 = (ImageView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_image1", "id"));
			holder.mGserviceImage2 = (ImageView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_image2", "id"));
			holder.mUser_name = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_name", "id"));
			holder.mUser_content = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_content", "id"));
			holder.mUser_time = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_time", "id"));
			holder.mUserImage1 = (ImageView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_image1", "id"));
			holder.mUserImage2 = (ImageView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_image2", "id"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setReplyView(position, holder);
		return convertView;
	}

	private void setReplyView(final int position, ViewHolder holder) {
		final JSONObject mJSONObject = getItem(position);
		try {
			// Type 1 shows the user block and type 2 the official block, each branch hiding the
			// other layout for recycled rows. A missing key makes getInt or getString throw into
			// the catch below, which leaves the row partly filled.
			int replyType = mJSONObject.getInt("replayType");
			if (replyType == 1) {
				// 设置用户
				holder.mGservice_layout.setVisibility(View.GONE);
				holder.mUser_layout.setVisibility(View.VISIBLE);
				holder.mUser_name.setText(mJSONObject.getString("roleName"));
				// The detail is parsed as HTML, and the link movement method set below makes its
				// links tappable.
				holder.mUser_content
						.setText(Html.fromHtml(mJSONObject.getString("detail")));
				holder.mUser_time.setText(mJSONObject.getString("replayTime"));
				String image1Url = mJSONObject.getString("url1");
				String image2Url = mJSONObject.getString("url2");
				holder.mUser_content.setMovementMethod(LinkMovementMethod
						.getInstance());
				// Each image slot is shown only when IsNull is false for its URL and hidden
				// otherwise, so a recycled row does not keep a previous picture visible.
				if (!Brasaria_Statics.IsNull(image1Url))
				{
					holder.mUserImage1.setVisibility(View.VISIBLE);
					// Thumbnails load with 128 as the size argument, while the large dialog passes
					// 512.
					mImageLoader.DisplayImage(image1Url,holder.mUserImage1,128);
					holder.mUserImage1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// The listener captures the position, not the URL, and reads
									// url1 again at click time.
									String mImageurl = getDispalyImage(1,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId
													.GetId(Brasaria_OpService_Activity.mOpService_Activity,
															"brasaria_service_question_style",
															"style"), mImageurl)
											.show();
								}
							});
				} else {
					holder.mUserImage1.setVisibility(View.GONE);
				}

				if (!Brasaria_Statics.IsNull(image2Url))
				{
					holder.mUserImage2.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(image2Url,holder.mUserImage2,128);
					holder.mUserImage2
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									String mImageurl = getDispalyImage(2,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId
													.GetId(Brasaria_OpService_Activity.mOpService_Activity,
															"brasaria_service_question_style",
															"style"), mImageurl)
											.show();
								}
							});
				} else {
					holder.mUserImage2.setVisibility(View.GONE);
				}
			} else if (replyType == 2) {
				// 设置官方回复
				holder.mUser_layout.setVisibility(View.GONE);
				holder.mGservice_layout.setVisibility(View.VISIBLE);
				holder.mGservice_name.setText(mJSONObject.getString("roleName"));
				holder.mGservice_content
						.setText(Html.fromHtml(mJSONObject.getString("detail")));
				holder.mGservice_time.setText(mJSONObject.getString("replayTime"));
				String image1Url = mJSONObject.getString("url1");
				String image2Url = mJSONObject.getString("url2");
				holder.mGservice_content.setMovementMethod(LinkMovementMethod
						.getInstance());
				if (!Brasaria_Statics.IsNull(image1Url)) {
					holder.mGserviceImage1.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(image1Url, holder.mGserviceImage1,128);
					holder.mGserviceImage1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									String mImageurl = getDispalyImage(1,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId
													.GetId(Brasaria_OpService_Activity.mOpService_Activity,
															"brasaria_service_question_style",
															"style"), mImageurl)
											.show();
								}
							});
				} else {
					holder.mGserviceImage1.setVisibility(View.GONE);
				}

				if (!Brasaria_Statics.IsNull(image2Url)) {
					holder.mGserviceImage2.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(image2Url, holder.mGserviceImage2,128);
					holder.mGserviceImage2
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									String mImageurl = getDispalyImage(2,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId
													.GetId(Brasaria_OpService_Activity.mOpService_Activity,
															"brasaria_service_question_style",
															"style"), mImageurl)
											.show();
								}
							});
				} else {
					holder.mGserviceImage2.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A flag of 1 picks url1 and any other value picks url2. If the key is missing, the empty
	 * string default is returned.
	 */
	private String getDispalyImage(int flag, int position) {
		String mImageUrl = "";
		JSONObject mJsonObject = getItem(position);
		try {
			if (flag == 1) {
				mImageUrl = mJsonObject.getString("url1");
			} else {
				mImageUrl = mJsonObject.getString("url2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImageUrl;
	}

	/**
	 * Caches one row's child views so that rebinding skips findViewById. Every row holds both the
	 * user views and the service views.
	 */
	public static class ViewHolder {
		public LinearLayout mUser_layout;
		public LinearLayout mGservice_layout;
		public TextView mGservice_name, mGservice_content, mGservice_time;
		public ImageView mGserviceImage1, mGserviceImage2;

		public TextView mUser_name, mUser_content, mUser_time;
		public ImageView mUserImage1, mUserImage2;

	}

	/**
	 * 显示大图的对话框
	 */

	class DisplayLargeImage extends Dialog {
		/**
		 * URL loaded into the enlarged image when the dialog is created.
		 */
		String mImageUrl;

		public DisplayLargeImage(Context context, int theme, String imageUrl) {
			super(context, theme);
			mImageUrl = imageUrl;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Logs.i("info", "DisplayLargeImage onCreate");
			// The layout is built in code: a centered LinearLayout that fills the dialog with 10
			// dp top and bottom margins and holds one ImageView that also fills it.
			LinearLayout mLinear = new LinearLayout(
					Brasaria_OpService_Activity.mOpService_Activity);
			ImageView mLargeImage = new ImageView(
					Brasaria_OpService_Activity.mOpService_Activity);

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// At density 3.0, 10 dp becomes (int)(30 + 0.5) = 30 px for each margin.
			mParams.setMargins(
					0,
					dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10),
					0,
					dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10));

			mLinear.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			mLinear.setLayoutParams(mParams);

			Logs.i("info", "mUserImage1 onCreate mImageUrl =" + mImageUrl);
			mImageLoader.DisplayImage(mImageUrl, mLargeImage,512);
			// FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
			mLargeImage.setScaleType(ImageView.ScaleType.FIT_XY);

			LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLargeImage.setLayoutParams(mParams2);
			mLinear.addView(mLargeImage);
			setContentView(mLinear);
		}

		/**
		 * Same dp-to-pixel rounding as the reply dialog's helper: 10 dp at density 2.0 gives 20
		 * px.
		 */
		private int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}
	}
}
