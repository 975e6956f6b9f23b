/*
 * Shows a dialog that asks the server to send a password-reset email to the account's bound
 * address. The address comes from Brasaria_BasePlay_Static.BindEmail and is displayed in a locked
 * field. The confirm button checks it, shows a loading spinner and sends the request with the user
 * token and "reset-directly" through the network helper. The helper reports back through
 * mUS_Login_Net_callback: on success a tip is revealed and the dialog closes three seconds later,
 * and on failure the spinner stops and a toast explains the error code. The back button and the
 * back key both return to Brasaria_US_EmailChangePassWord with the same address.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_EmailResetPassWord extends Dialog implements View.OnClickListener{

	private static final String Log_Tag = "Brasaria_US_EmailResetPassWord  ==>";
	private LinearLayout mConfirmLayout;
	private RelativeLayout mFindedLayout;
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	private TextView mAccountName;
	private Button mRegist_btn;
	/**
	 * Holds the address read from BindEmail at click time, which is the value sent to the server.
	 */
	private String mEmali;
	private ImageView mBackButon;
	
	public Brasaria_US_EmailResetPassWord(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	public Brasaria_US_EmailResetPassWord(Context context, boolean blackg) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag +"onCreate " );
		// Touches outside the dialog do not close it, so the user has to pick the back button or
		// confirm.
		setCanceledOnTouchOutside(false);
		// The locale check runs before setContentView, so any locale change it applies is already
		// in place when the layout is inflated.
		Locale SdcCardLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, SdcCardLocale);
		if (needUpdate) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emailresetpwd","layout"));
		// initView must run before initListener, because the listeners are attached to the views
		// that initView looks up.
		initView();
		initListener();
	}
	private void initView(){
		// The callback field is set by an instance initializer during construction, so it is
		// already non-null when it is passed here.
		mBrasaria_US_LoginAuthority_Net =  new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mUS_Login_Net_callback);
		
		
		mAccountName = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emailresetpwddialog_user_text","id"));
		mAccountName.setText(Brasaria_BasePlay_Static.BindEmail);
		// The field is display-only: the request always reads BindEmail again, never this view's
		// text.
		mAccountName.setEnabled(false);
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emailresetpwd_regist_button","id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_emailresetpwddialog_us_back", "id"));
		mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_tip_layout","id"));
		mConfirmLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_layout","id"));
		
		
	}
	private void initListener(){
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_UP of back acts; the DOWN and MULTIPLE events for back, menu and search are
		// consumed below, so a single press triggers one close-and-reopen.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				dismiss();
				// Back leads to the change-password dialog rather than just closing, the same as
				// the back button in onClick.
				new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}			
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}		
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v == mRegist_btn){
			
			mEmali = Brasaria_BasePlay_Static.BindEmail;
			if(Brasaria_Statics.IsNull(mEmali)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}
			// The pattern matches only strings with no '@' at all. For example "user.mail" matches
			// and shows the format error, while "a@b" does not match and goes on to the request.
			if(mEmali.matches("[^@]*")){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
				return;
			}
			// The spinner stays up until a callback closes it: at once on failure, or after the
			// three-second delay on success.
			showLoading();
			
			String	userToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			
			mBrasaria_US_LoginAuthority_Net.SendEmail(userToken,mEmali,"reset-directly");
		}else if (v == mBackButon){
			dismiss();
			new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
		}
		
	}
	
	
	
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int type, String Auth_Token,JSONObject Auth_UserInformation) {
			// Reveals the sent-mail tip, then resizes the margins around the confirm area so both
			// fit. The dp values 20, 10, 20 and 17.5 are converted to pixels for the current
			// screen.
			mFindedLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams mLayoutParams_confirm = (LinearLayout.LayoutParams)mConfirmLayout.getLayoutParams();
			mLayoutParams_confirm.setMargins(Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20), 
											 Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10),
											 Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),
											 Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5f));
			mConfirmLayout.setLayoutParams(mLayoutParams_confirm);
			
			// keep the confirmation tip visible briefly before closing
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CloseLoading();
					dismiss();
				}
			}, 3000);
			
			
		}
		
		@Override
		public void LoginFail(int Type, int ErrorCode, String Remindermsg) {
			CloseLoading();
			// Looks up a string resource named after the server error code, e.g. code 1001 looks
			// for "brasaria_ucenter_1001"; a result of 0 means no such resource.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+ErrorCode,"string");
			// The generic failure text is the default and is kept whenever neither lookup below
			// yields a message.
			String Remind =  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_binging_fail");
			Logs.i("info","ErrorCodeID : " + ErrorCodeID);
			// For codes 1 to 8999 the string found by name is used; any other code falls back to
			// the per-code lookup, and if that returns null the generic failure text stays.
			if(ErrorCode < 9000 && ErrorCode > 0 && ErrorCodeID > 0){
				Remind = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}else{
				String Remindermsg3 = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity,ErrorCode);
				if(Remindermsg3 != null){
					Remind = Remindermsg3;
				}
				Logs.i("info","Remindermsg:" + Remind);
			}
			// The toast is shown on every failure path, whichever message won.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Remind,Toast.LENGTH_SHORT);
			
		}
	};
	
	
	
	
	private void showLoading(){
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"),false);
	}
	
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			if(Brasaria_US_EmailResetPassWord.this.isShowing()){
				Brasaria_US_EmailResetPassWord.this.dismiss();
			}
			
		}
		
		@Override
		public void onClickCancel() {
		}
	};
}
