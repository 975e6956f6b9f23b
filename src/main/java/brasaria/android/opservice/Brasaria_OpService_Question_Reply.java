/*
 * Shows a dialog with the reply thread of one question, identified by the question id passed to
 * the constructor. On create it asks the network layer for the replies. Only on success does it
 * inflate the layout, fill a list through the reply adapter and hide the web view. A failure, and
 * every close path it defines, hides the dialog through the entry singleton and reloads the web
 * view at the stored URL. The yes button submits an evaluation and then closes, while the no
 * button hands the question id and reload URL to the entry's add-question flow, and each network
 * call shows a loading indicator that its callbacks stop.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Question_Reply extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView mReply_back;
	private Button mReply_yes_btn, mReply_no_btn;

	private ListView mReplyListView;

	/**
	 * Holds the parsed reply objects. The adapter is handed this same list, so its rows read from
	 * it. Items are only appended, on a successful fetch.
	 */
	private List<JSONObject> mReplyList = new ArrayList<JSONObject>();
	private Brasaria_OpService_Question_Reply_Adapter mMyAdapter;
	private LinearLayout mReply_btn_layout;

	private String mQid;
	private String mReloadUrl;
	private Context mContext;
	/**
	 * Question status. The value 3 hides the evaluation line, its text and its buttons in
	 * initReplyList.
	 */
	private int qStatus;

	public Brasaria_OpService_Question_Reply(Context context, int theme,
			String qid, int status, String mUrl) {
		super(context, theme);
		this.mQid = qid;
		this.mContext = context;
		this.qStatus = status;
		this.mReloadUrl = mUrl;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		// No content view is set here; initReplyList sets it once the fetch succeeds, so every
		// view field stays null until then.
		getReplyList();
	}

	// 防止按键穿透
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key release, Back runs the same three steps as closeQuestionDialog: hide the dialog,
		// clear the image data and reload the web view. Menu and Search releases are swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_OpService_Entry.getInstance().hideReplyDialog();
				Brasaria_OpService_Update_Image.getInstance().clearImageData();
				Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		// Press and repeat events for the same three keys are consumed too, so only the release of
		// Back acts and none of them reach the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		if (view == mReply_back) {
			closeQuestionDialog();
		} else if (view == mReply_no_btn) {
			// This does not close the dialog itself; it starts the entry's add-question flow with
			// this question id and reload URL.
			Brasaria_OpService_Entry.getInstance().AddQuestion(
					Brasaria_OpService_Activity.mOpService_Activity, mQid,
					mReloadUrl);
		} else if (view == mReply_yes_btn) {
			closeReplayQuestion();
		}
	}

	private void closeReplayQuestion() {
		// Sends the evaluation with the fixed value "5". Success closes the dialog. Failure shows
		// a toast with the server's "reset" text and then closes as well.
		Brasaria_OpService_Net.getInstance(
				Brasaria_OpService_Activity.mOpService_Activity)
				.submitQuestionEvaluate(mQid, "5",
						new Brasaria_OpServiceCallBack() {

							@Override
							public void Brasaria_Success(JSONObject jObject) {
								Logs.i("info", "submitQuestionEvaluate Success");
								CloseLoading();
								closeQuestionDialog();
							}

							@Override
							public void Brasaria_Fail(JSONObject jObject) {
								Logs.i("info", "submitQuestionEvaluate fail");
								CloseLoading();
								if (jObject != null) {
									try {
										// getString throws when "reset" is absent, which skips the
										// toast but still reaches closeQuestionDialog below.
										String mMessage = jObject
												.getString("reset");
										if (mMessage != null) {

											Brasaria_Toast
													.makeText(
															mContext,
															String.format(
																	Brasaria_GetResId
																			.GetString(
																					Brasaria_OpService_Activity.mOpService_Activity,
																					"brasaria_service_netlink_error_message"),
																	mMessage),
															0);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								closeQuestionDialog();
							}
						});
		// The loading indicator is shown after the request is queued. Both callbacks here stop
		// it.
		showLoading();
	}

	/**
	 * Hides the dialog through the entry singleton, clears the image data and reloads the web view
	 * at the URL given to the constructor.
	 */
	private void closeQuestionDialog() {
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	}

	private void initReplyList() {
		// Called only from the fetch success callback, so the layout appears only after a
		// successful response.
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_reply", "layout"));

		mReply_back = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_reply_back", "id"));
		View mBinding_reply_view = (View) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_service_binding_reply", "id"));
		// The buttons and the list are looked up inside the binding reply view rather than the
		// dialog root.
		mReply_no_btn = (Button) mBinding_reply_view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_service_reply_no_btn", "id"));
		mReply_yes_btn = (Button) mBinding_reply_view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_service_reply_yes_btn", "id"));
		mReply_back.setOnClickListener(this);
		mReply_no_btn.setOnClickListener(this);
		mReply_yes_btn.setOnClickListener(this);

		mReply_btn_layout = (LinearLayout) findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_reply_btn_layout", "id"));
		
		// In landscape both side margins become 60 dp in pixels; at density 2.0 that is
		// (int)(60*2.0+0.5) = 120 px. requestLayout applies the changed params.
		if (Brasaria_Statics.IsLANDSCAPE())
		{
			// 横屏时设置按钮区域左右边距
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mReply_btn_layout
					.getLayoutParams();
			int dp_x = (int) dip2px(
					Brasaria_OpService_Activity.mOpService_Activity, 60);
			int dp_x2 = (int) dip2px(
					Brasaria_OpService_Activity.mOpService_Activity, 60);
			params.leftMargin = dp_x;
			params.rightMargin = dp_x2;
			mReply_btn_layout.requestLayout();
		}
		if (qStatus == 3) {
			// 如果等于3
			ImageView mSpinerLine = (ImageView) mBinding_reply_view
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_reply_spiner_line", "id"));
			TextView mReplyText = (TextView) mBinding_reply_view
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_reply_describe_text", "id"));

			LinearLayout mReplyBtnLayout = (LinearLayout) mBinding_reply_view
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_reply_btn_layout", "id"));

			// 隐藏评价区域
			mSpinerLine.setVisibility(View.GONE);
			mReplyText.setVisibility(View.GONE);
			mReplyBtnLayout.setVisibility(View.GONE);
		}

		mReplyListView = (ListView) mBinding_reply_view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_reply_spiner_listview", "id"));
		// Always-scroll transcript mode keeps the list scrolled to its last rows as data changes.
		mReplyListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mReplyListView.setOnItemClickListener(this);
		// The adapter is created here but attached to the list only when at least one reply
		// arrives.
		mMyAdapter = new Brasaria_OpService_Question_Reply_Adapter(mContext);
		// 隐藏当前的webview
		Brasaria_OpService_Entry.getInstance().hideWebview();
	}

	/**
	 * 接收从服务器获取到回复列表
	 */
	private void getReplyList() {
		Brasaria_OpService_Net.getInstance(
				Brasaria_OpService_Activity.mOpService_Activity).getReplyList(
				mQid, new Brasaria_OpServiceCallBack() {

					@Override
					public void Brasaria_Success(JSONObject jObject) {
						CloseLoading();
						try {
							// Inflating inside the try means a layout or parse error lands in the
							// catch, which hides the dialog and reloads the web view just like a
							// failed request.
							initReplyList();
							JSONArray mReqlyArray = jObject
									.getJSONArray("repalyList");
							int mSize = mReqlyArray.length();
							Logs.i("info", "question reply size =" + mSize);
							// With zero replies the list gets no adapter and shows no rows, while
							// the dialog stays open.
							if (mSize > 0) {
								for (int i = 0; i < mSize; i++) {
									JSONObject mObject = mReqlyArray
											.getJSONObject(i);
									mReplyList.add(mObject);
								}
								mMyAdapter.refreshData(mReplyList, mSize);
								mReplyListView.setAdapter(mMyAdapter);
								mReplyListView.setSelection(130);
							}
						} catch (Exception e) {
							Logs.e("info", "question reply e =" + e);
							Brasaria_OpService_Entry.getInstance()
									.hideReplyDialog();
							Brasaria_OpService_Entry.getInstance().reloadWebView(
									mReloadUrl);
						}
					}

					@Override
					public void Brasaria_Fail(JSONObject jObject) {
						// A network failure shows no message; it only stops loading, hides the
						// dialog and reloads.
						CloseLoading();
						Brasaria_OpService_Entry.getInstance().hideReplyDialog();
						Brasaria_OpService_Entry.getInstance().reloadWebView(
								mReloadUrl);
					}
				});
		// Shown after the request is issued; both callbacks call CloseLoading first.
		showLoading();
	}

	private void showLoading() {
		Brasaria_Loading
				.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_tip_loading"), false);

	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Converts dp to pixels with rounding: 60 dp at density 1.5 gives (int)(90 + 0.5) = 90.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {

	}

}
