/*
 * Shows a retry dialog after a failed login, offering Facebook, Google, Twitter and VK. The
 * providers are held as static objects on Brasaria_FBPlay_Charging. The ischange flag, set by
 * show(boolean), decides the route for every button: false starts a fresh login and true switches
 * accounts, each with a false argument. Each tap first dismisses the dialog and then hands off to
 * the provider. Leaving with the back key closes it and reports login failure code 11.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_Loginfail extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private ImageView mLogin_fb;
	private ImageView mLogin_Google;
	private ImageView mLogin_vk;
	private ImageView mLogin_tw;
	private static final String Log_Tag = "Brasaria_US_Loginfail  ==>";
	/**
	 * Defaults to false on a new instance; the plain show() keeps whatever value the last
	 * show(boolean) set.
	 */
	private boolean ischange;
	public Brasaria_US_Loginfail(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		// Signs out of Google without a callback before the dialog is shown, but only when the
		// Google login object exists; the click handler below calls it without this check.
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_loginretry","layout"));
		Locale SdcCardLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, SdcCardLocale);
		if (needUpdate) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initViews();
	}
	
	
   public void initViews(){
	   
	 // Each of the four image views must exist in the "brasaria_us_loginretry" layout, since
	 // setOnClickListener is called on all of them without null checks.
	 mLogin_fb = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_retrylogin_fb","id"));
	 mLogin_Google = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_retrylogin_google","id"));
	 mLogin_tw = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_retrylogin_twitter","id"));
	 mLogin_vk = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_retrylogin_vk","id"));
	 
	 mLogin_fb.setOnClickListener(this);
	 mLogin_Google.setOnClickListener(this);
	 mLogin_vk.setOnClickListener(this);
	 mLogin_tw.setOnClickListener(this);
   }
   
   
   /**
    * Callers pass true when the failure happened during an account switch, so every provider
    * button calls its change-login method instead of its login method.
    */
   public void show(boolean  which){
	   ischange = which;
	   show();
   }


	@Override
	public void onClick(View v) {
		if(v == mLogin_fb){
			// The dialog is dismissed before the provider call, so a provider that opens its own
			// screen or dialog finds this one already closed.
			dismiss();
			if(!ischange){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.Login();
			}else {
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(false);
			}
		}else if(v == mLogin_Google){
			dismiss();
			if(!ischange){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_login();
			}else {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin(false);
			}
		}else if(v == mLogin_tw){
			dismiss();
			if(!ischange){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_login();
			}else {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin(false);
			}
		}else if(v == mLogin_vk){
			dismiss();
			if(!ischange){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_login();
			}else {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(false);
			}
		}
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key only acts on release: the dialog is dismissed and
		// Brasaria_Statics.LoginFail(11) is reported. Both branches send the same code whatever
		// ischange holds.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				Logs.i("info", Log_Tag + "KEYCODE_BACK ");
				dismiss();
				if(!ischange){
				Brasaria_Statics.LoginFail(11);
				}else{
					Brasaria_Statics.LoginFail(11);
				}
				
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Consuming the DOWN and MULTIPLE events keeps the back, menu and search keys from
		// reaching the window behind, so only the ACTION_UP handling above takes effect.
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
	
	
	
   
   
   
   
   
}
