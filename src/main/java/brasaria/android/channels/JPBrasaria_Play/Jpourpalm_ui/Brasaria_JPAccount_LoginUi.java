/*
 * Shows the inheritance code and password passed to show and asks the player to bind an email
 * before entering the game. The confirm button and the back key both run enterGame. An empty field
 * opens a Brasaria_JPAccount_TipDialog whose confirm finishes login without binding. Text
 * containing '@' starts a bind request whose success callback finishes login, and any other text
 * only shows a toast. Finishing login dismisses this dialog and calls recoverState on the stored
 * user info, falling back to LoginSuccess when recoverState returns false; the agreement link
 * opens a web view instead.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPBindAndSendEmail;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_LoginUi extends Dialog  implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	private Context mContext;
	private Button mButtonEnterGame;
	private TextView mInheritance_code, mInheritance_Pwd;
	private TextView mInheritance_UserAgreement;
	private EditText mBinding_email;
	/**
	 * Set only by show(JSONObject, String, String), and both login-finishing paths call toString
	 * on it, so the dialog must be opened through that overload.
	 */
	private JSONObject userinfo = null;

	/**
	 * Confirm here runs after the tip dialog has already dismissed itself; this dismiss() closes
	 * the login dialog, because the anonymous listener resolves it to the outer class. Cancel
	 * leaves the login dialog open so the player can type an email.
	 */
	private Brasaria_JPAccount_TipDialog.OnTipClickListener mTipDialogClickListener = new Brasaria_JPAccount_TipDialog.OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			dismiss();
			if(!Brasaria_BasePlay_Static.recoverState(userinfo.toString(),false))
			{
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken() , userinfo.toString());
			}
		}

		@Override
		public void onClickCancel() {

		}

	};

	private Brasaria_JPAccount_TipDialog mBrasaria_JPAccount_TipDialog;

	public Brasaria_JPAccount_LoginUi(Context context) {
		// The style is looked up by name at runtime, as are every layout, id and string in this
		// class.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// This runs on the first show(), so the view fields stay null until then.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_logininfo_dialog", "layout"));
		setCanceledOnTouchOutside(false);
		mInheritance_code = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_name_text","id"));
		mInheritance_Pwd = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_password_text", "id"));
		mBinding_email = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_jpaccount_email_edittext", "id"));
		mButtonEnterGame = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_confirm_button", "id"));

		mButtonEnterGame.setOnClickListener(this);
		mInheritance_UserAgreement = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_user_agreement", "id"));
		mInheritance_UserAgreement.setOnClickListener(this);
		
		
		// Re-sets the hint as a spanned copy with a 10sp size span over its full length, which
		// shrinks only the hint and not the typed text.
		CharSequence s = mBinding_email.getHint();   
		SpannableString ss = new SpannableString(s);//定义hint的值   
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10, true);//设置字体大小 true表示单位是sp   
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
		mBinding_email.setHint(new SpannedString(ss));

	}

	@Override
	public void onClick(View v) {
		if (v == mButtonEnterGame) {
			enterGame();
		} else if (v == mInheritance_UserAgreement) {
			
			// The loading indicator is shown before the web view is built, and this method never
			// hides it.
			Brasaria_Loading.show_Loading(mContext , mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")), false);
			
			Brasaria_JpAccount_New_Webview webview = new Brasaria_JpAccount_New_Webview(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_account_dialog_protocol_tip_title"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"));
			
			// The redirect target is chosen by urlKey: {"urlKey":"url1"} is URL-encoded to
			// %7B%22urlKey%22%3A%22url1%22%7D and appended as jsonStr to the user_url base from
			// netInitData.
			JSONObject urlParams = new JSONObject();
			
			try
			{
				urlParams.put("urlKey", "url1");
				
				webview.show_webview(Brasaria_JpAccount_New_Webview.Show_Type_UserAgreement
						, Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
						+ "/sdk/commons-redirect.do?jsonStr="
						+ URLEncoder.encode(urlParams.toString(), ("UTF-8")));
			}
			catch(Exception e)
			{
				// An encoding failure or any exception from show_webview is only printed, so the
				// tap then ends with no message to the player.
				e.printStackTrace();
			}
		}
	}

	/**
	 * super.show() must come first, because the first call triggers onCreate, which binds
	 * mInheritance_code and mInheritance_Pwd; setting text before it would hit null fields.
	 */
	public void show(JSONObject info, String code, String pwd) {

		super.show();
		userinfo = info;
		mInheritance_code.setText(code);
		mInheritance_Pwd.setText(pwd);

	}

	private void enterGame() {
		
		String email = mBinding_email.getText().toString();

		// When IsNull judges the input empty, a confirm/cancel tip asks whether to enter without
		// an email, and a new tip dialog is built on each attempt.
		if (Brasaria_Statics.IsNull(email)) {


			mBrasaria_JPAccount_TipDialog = new Brasaria_JPAccount_TipDialog(mContext, false,Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_entergame"), 
					                                                       Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_canceledit"), 
					                                                       Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_tip_noemailtip"), 
					                                                       mTipDialogClickListener);
			mBrasaria_JPAccount_TipDialog.show();

		} 
		else if (email.contains("@")) 
		{
			Brasaria_Net_JPBindAndSendEmail jpBindAndSendEmail = new Brasaria_Net_JPBindAndSendEmail(mContext, mJPNet_Net_callback);
			jpBindAndSendEmail.BindAndSendEmail(email);
		} 
		else 
		{
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"),Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on release acts like the confirm button, so it can't close the dialog without going
		// through enterGame. Its press and repeats are swallowed below so that only the release
		// counts, and menu and search are consumed in both phases.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				enterGame();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Receives the result of the bind request started in enterGame.
	 */
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		
		@Override
		public void JPNetSuccess(String sendType, JSONObject Response) {
			Logs.i("info", Log_Tag + "JPNetSuccess response = " + Response);
			// Stores the field's current text as the bound email; the text is read when the
			// response arrives, not when the request was sent.
			Brasaria_BasePlay_Static.JPBindEmail = mBinding_email.getText().toString();
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_bind_success_msg"),Toast.LENGTH_SHORT);
			// This is the same finishing path as the tip confirm: dismiss, then LoginSuccess with
			// the stored token only when recoverState returns false.
			dismiss();
			if(!Brasaria_BasePlay_Static.recoverState(userinfo.toString(),false))
			{
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken() , userinfo.toString());
			}
		}
		
		@Override
		public void JPNetFail(int code , String msg) {
			String mMessage = "";
			// A server error code maps to a string named brasaria_jp_ucenter_<code>; when no such
			// resource exists the id is not positive and a generic failure text is used.
			int resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity , "brasaria_jp_ucenter_"+code ,
					"string");

			String mMessage_fail = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity , "brasaria_jp_account_toast_binging_fail");

			if(resId>0)
			{
				mMessage = Brasaria_Entry_Model.mActivity.getResources()
						.getString(resId);
			}
			else
			{
				mMessage = mMessage_fail ;
			}
			// For example, code 2003 looks up brasaria_jp_ucenter_2003. The dialog stays open
			// after any failure, so the player can edit the email and confirm again.
			Brasaria_Toast.makeText(mContext,mMessage,Toast.LENGTH_SHORT);
		}
	};

}
