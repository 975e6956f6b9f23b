/*
 * Collects free-text feedback and submits it through FeedbackProcess, swapping the form for a
 * progress layout while the request runs. A tap on the submit button that passes the double-click
 * guard and has non-blank text calls toFeedback, which hides the keyboard, shows progress and
 * posts the message with this activity's handler. The handler restores the form on either reply.
 * On 129 it toasts success and closes; on 130 it toasts failure and stays open so the user can
 * edit and retry.
 */
package com.weldatra.paysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.http.process.FeedbackProcess;
import com.weldatra.paysdk.utils.CheckDoubleClickUtil;
import com.weldatra.paysdk.utils.KeybordUtil;
import android.text.TextUtils;

public class MCFeedBackActivity extends MCBaseActivity {
	private Button btnOK;
	private EditText editText;
	private LinearLayout progressLayout;
	private Context context;
	private LinearLayout contentLayout;
	private String TAG = "MCFeedBackActivity";
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity and its
	 * view changes and toasts happen on the UI thread. It reads the context field, which onCreate
	 * sets before any request can be posted.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// feedback posted
			case 129:
				showContent();
				String feedbackSuccess = context.getString(R.string.XG_Feedback_success_tip);
				ToastUtil.show(context, feedbackSuccess);
				finish();
				break;
			// feedback failed
			case 130:
				showContent();
				String feedbackFail = context.getString(R.string.XG_Feedback_fail_tip);
				ToastUtil.show(context, feedbackFail);
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.tv_mch_header_title);
		titleName.setText(getString(R.string.XG_PersonalCenter_Feedback));
		ImageView ivBack = (ImageView) findViewById(R.id.iv_mch_header_back);
		progressLayout = (LinearLayout) findViewById(R.id.mch_progress_layout);
		contentLayout = (LinearLayout) findViewById(R.id.mch_content_layout);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeybordUtil.closeKeybord(MCFeedBackActivity.this);
				finish();

			}
		});

		editText = (EditText) findViewById(R.id.mch_et_feedback);
		btnOK = (Button) findViewById(R.id.btn_mch_feedback);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckDoubleClickUtil.isFastDoubleClick()) {
					Log.d(TAG, "重复点击不处理");
					return;
				}
				// Whitespace-only input fails the trim check and gets the hint toast instead of a
				// request; for example "  " has length 2 but trimmed length 0.
				if (!TextUtils.isEmpty(editText.getText().toString()) && editText.getText().toString().length() != 0 && editText.getText().toString().trim().length() > 0) {
					toFeedback();
				} else {
					ToastUtil.show(context, String.format(context.getString(R.string.XG_FeedBack_hint)));
				}
			}
		});
		// Sets the starting state explicitly rather than relying on the visibility attributes in
		// the layout.
		showContent();
	}

	private void showContent() {
		progressLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void showProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	private void toFeedback() {
		KeybordUtil.closeKeybord(MCFeedBackActivity.this);
		showProgress();
		FeedbackProcess process = new FeedbackProcess();
		// The text is sent untrimmed, exactly as typed; the trim above only decides whether to
		// send.
		process.setMessage(editText.getText().toString());
		process.post(handler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, because the click listeners and the handler read this
		// field.
		context = this;
		setContentView(R.layout.activity_mch_feedback);
		initView();
	}

}
