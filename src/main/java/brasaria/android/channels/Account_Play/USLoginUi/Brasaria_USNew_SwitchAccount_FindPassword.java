/*
 * A two-step password-reset dialog: it first asks the server to email a verification code to the
 * entered account, then sends that code back so the server can issue a new password. onCreate
 * syncs the locale and inflates the layout, then initView binds the views and builds two network
 * helpers, each with its own callback; onClick sends the send-code button's request through the
 * first helper and the confirm button's through the second. A 60-second countdown keeps the send
 * button disabled between code requests, and the back key and the back image both cancel it before
 * dismissing. Both callbacks turn server error codes into localized toast text the same way; only
 * the second closes the dialog on success.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import static brasaria.android.pay.Brasaria_Entry_Model.mActivity;
import static brasaria.android.pay.Brasaria_GetResId.GetId;
import static brasaria.android.pay.Brasaria_GetResId.GetString;
import static brasaria.android.pay.Brasaria_Statics.IsNull;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_SwitchAccount_FindPassword extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";
	private String mAccount;
	private String mCode;
	private TextView mAccount_edit;
	private EditText mCode_edit;
	private Button mConfirm_btn;
	private TextView mCode_Send;
	/**
	 * Helper for step one (the verification-code request); its results go to
	 * mUS_Login_Net_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;

	/**
	 * Helper for step two (the code submission); its results go to mUS_Login_Net_callback2, which
	 * closes the dialog on success.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net2;
	private ImageView mBackButon;
	private RelativeLayout mFindedLayout;
	private LinearLayout mConfirmLayout;

	/**
	 * Set to 1 when a code request is sent and to 2 when a code is submitted.
	 */
	private int mNetType = 0;
	/**
	 * The style id is resolved through the static mActivity, not the passed context, so mActivity
	 * must already be set before the dialog is constructed.
	 */
	public Brasaria_USNew_SwitchAccount_FindPassword(Context context) {
		super(context, GetId(mActivity, "brasaria_LoginDialog", "style"));
	}

	/**
	 * The flag is not used; both constructors build the same dialog with the "brasaria_LoginDialog"
	 * style.
	 */
	public Brasaria_USNew_SwitchAccount_FindPassword(Context context, boolean flag) {
		super(context, GetId(mActivity, "brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_USNew_Switch_FindPassword  ==>onCreate ");
		// Touching outside does not close the dialog; only the back key, the back image or a
		// successful reset dismiss it.
		setCanceledOnTouchOutside(false);
		// The locale is synced before setContentView so that the inflated layout's strings come
		// from the user's chosen language.
		Locale currentLocale = Brasaria_LocaleUtils.getUserLocale(mActivity);
		// 与当前语言不同,需要更新
		if (Brasaria_LocaleUtils.needUpdateLocale(mActivity, currentLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(mActivity);
		}
		setContentView(GetId(mActivity, "brasaria_usnew_findpassword", "layout"));
		// initView must run first, because initListener attaches this dialog to the views it
		// binds.
		initView();
		initListener();
	}

	private void initView() {
		// The two helpers are identical except for their callbacks, which is how a response is
		// routed to the right step.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(mActivity,
				mUS_Login_Net_callback);
		mBrasaria_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(mActivity,
				mUS_Login_Net_callback2);
		mAccount_edit = (TextView) findViewById(GetId(mActivity,
				"brasaria_usnew_findpassword_email_text", "id"));
		mCode_edit = (EditText) findViewById(GetId(mActivity,
				"brasaria_usnew_findpasswordedialog_code_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mConfirm_btn = (Button) findViewById(GetId(mActivity,
				"brasaria_usnew_findpasswordedialog_confirm_button", "id"));
		mCode_Send = (TextView)findViewById(GetId(mActivity,
				"brasaria_usnew_findpasswordedialog_code_button", "id"));
		mBackButon = (ImageView)findViewById(GetId(mActivity, "brasaria_usnew_findpassworddialog_back", "id"));
		mFindedLayout = (RelativeLayout) findViewById(GetId(mActivity,
				"brasaria_usnew_findpasswordedialog_tip_layout", "id"));
		mConfirmLayout = (LinearLayout)findViewById(GetId(mActivity,
				"brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
	}

	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mConfirm_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	/**
	 * Wraps eventParams in a JSON object under "type" and sends it with eventKey as an "sdk-act"
	 * game-info log; for example, ("FindPasswordStart", p) sends eventParams {"type":p}.
	 */
	public void  setLog(String  eventKey ,String  eventParams){
		JSONObject jsonO = new JSONObject();
		try {
			jsonO.put("type", eventParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String,String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", eventKey);
		logValue.put("eventParams",jsonO.toString());
		Logs.i("info ", "logValue ="+logValue.toString());
		Brasaria_Entry.getInstance(mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

	}

	/**
	 * Runs for 60 s, ticking once per second; onTick shows whole seconds left by integer division,
	 * so 45500 ms remaining displays "45s".
	 */
	private CountDownTimer timer = new CountDownTimer(60000,1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mCode_Send.setText(millisUntilFinished / 1000+"s");
		}

		@Override
		public void onFinish() {
			// On finish the send button is re-enabled and its label and normal background
			// restored, undoing what onClick set.
			mCode_Send.setEnabled(true);
			mCode_Send.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_send_code"));
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_usnew_bt_send_normal"));
		}
	};


	/**
	 * Handles the step-one response; success only closes the loading indicator and toasts a fixed
	 * message, leaving the dialog open for code entry.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				CloseLoading();
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_ucenter_1000"), 0);
			} catch (Exception E) {
				E.printStackTrace();
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_ucenter_1000"), 0);
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try {
				int ErrorCodeID = 0;
				// Codes above 9000 use the "brasaria_us_ui_string_errorcode_" string set, the rest
				// "brasaria_ucenter_"; a name with no resource leaves the id at zero or below and
				// the unknown-error text stays.
				if (code > 9000) {
					ErrorCodeID = GetId(mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
				} else {
					ErrorCodeID = GetId(mActivity, "brasaria_ucenter_" + code, "string");
				}
				Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
				String GetErrorMsg = GetString(mActivity, "brasaria_tip_unknownerror");
				if (ErrorCodeID > 0) {
					GetErrorMsg = mActivity.getResources().getString(ErrorCodeID);
				}
				// These four codes all show the message for 9006, overriding whatever the resource
				// lookup produced.
				if(code == 1101||code == 1134||code == 9006||code == 9026){
					GetErrorMsg = Brasaria_US_static.GetToast_Ucenter_us(mActivity, 9006);
				}
				Brasaria_Toast.makeText_ex(GetErrorMsg, 0);
			} catch (Exception E) {
				String msgs = Brasaria_Statics.GetToast_Ucenter(mActivity, code);
				Brasaria_Toast.makeText(mActivity, msgs, 0);
				E.printStackTrace();
			}
		}
	};

	/**
	 * Handles the step-two response; on success the tip layout is shown and the dialog closes
	 * three seconds later.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback2 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				mFindedLayout.setVisibility(View.VISIBLE);
				// Margins of 20, 10, 20 and 17.5 dp are converted to pixels with dip2px, which
				// makes room for the tip layout that has just been shown.
				android.widget.LinearLayout.LayoutParams layoutp = (android.widget.LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
				layoutp.setMargins(Brasaria_US_static.dip2px(mActivity, 20), Brasaria_US_static.dip2px(mActivity, 10),
						Brasaria_US_static.dip2px(mActivity, 20), Brasaria_US_static.dip2px(mActivity, 17.5f));

				// The loading indicator stays visible during the 3000 ms delay and is closed
				// together with the dialog; new Handler() binds to the calling thread's Looper, so
				// this callback must run on a thread that has one.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CloseLoading();
						dismiss();
					}
				}, 3000);
			} catch (Exception E) {
				E.printStackTrace();
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_ucenter_1000"), 0);
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try {
				int ErrorCodeID = 0;
				// Same code-to-resource mapping as the first callback: above 9000 uses the
				// errorcode_ set, otherwise ucenter_, and unknown-error stays when no resource
				// exists.
				if (code > 9000) {
					ErrorCodeID = GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
				} else {
					ErrorCodeID = GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
				}
				Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
				String GetErrorMsg = GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
				if (ErrorCodeID > 0) {
					GetErrorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
				}
				GetErrorMsg = GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
				if (ErrorCodeID > 0) {
					GetErrorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
				}
				if(code == 1101||code == 1134||code == 9006||code == 9026){
					GetErrorMsg = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
				}
				Brasaria_Toast.makeText_ex(GetErrorMsg, 0);
			} catch (Exception E) {
				String msgs = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msgs, 0);
				E.printStackTrace();
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key release cancels the countdown so it stops updating the dismissed dialog's
		// views, then dismisses; search and menu releases are swallowed.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				if(timer!=null){
					timer.cancel();
				}
				dismiss();
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}
		}
		// Down and multiple events for back, search and menu are consumed so the default Dialog
		// handling, such as cancel on back, never runs; every other key falls through to super.
		if(event.getAction() == KeyEvent.ACTION_DOWN||event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm_btn) {
			// The code is checked before the loading indicator appears, so an empty code needs no
			// cleanup.
			mCode = mCode_edit.getText().toString();
			if (IsNull(mCode)) {
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_binging_verify_null"), 0);
				return;
			}

			showLoading();

			// From here on the loading indicator is showing, so each early return closes it first.
			mAccount = mAccount_edit.getText().toString();
			if (IsNull(mAccount)) {
				CloseLoading();
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_regist_tip_username_null_email"), 0);
				return;
			}

			// "[^@]*" matches only strings with no '@' at all, so "user.example" is rejected while
			// "a@b" passes; nothing beyond the '@' is checked.
			if (mAccount.matches("[^@]*")) {
				CloseLoading();
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_regist_tip_username_emailerror"), 0);
				return;
			}

			mNetType = 2;
			// Sends the account, the typed code and the step-two action string; the loading
			// indicator is closed in mUS_Login_Net_callback2.
			mBrasaria_US_LoginAuthority_Net2.AccountFindPassword(mAccount, mCode, "reset-2-send-new-password");

			setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);

		} else if (v == mCode_Send) {

			// The same account checks as on confirm, but no loading indicator is shown for this
			// request.
			mAccount = mAccount_edit.getText().toString();
			if (IsNull(mAccount)) {
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_regist_tip_username_null_email"), 0);
				return;
			}

			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(mActivity, GetString(mActivity, "brasaria_regist_tip_username_emailerror"), 0);
				return;
			}

			// The button is disabled and the countdown started before the request is sent, so even
			// a failed request keeps it locked until onFinish, 60 s later.
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if(timer!=null){
				timer.start();
			}
			mNetType = 1;
			// Step one sends an empty code with the step-one action string.
			mBrasaria_US_LoginAuthority_Net.AccountFindPassword(mAccount,"", "reset-1-send-verify-code");
		}
		else if(v == mBackButon){
			// Cancelling stops onTick and onFinish from touching this dialog's views after it is
			// dismissed.
			if(timer!=null){
				timer.cancel();
			}
			dismiss();
		}
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mActivity, GetString(mActivity, "brasaria_net_Regist_loading"), false);

	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

}
