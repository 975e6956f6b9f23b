/*
 * Connects the Japanese channel to the base charging interface. Payment, purchase queries,
 * lifecycle events and most activity results go to a Google billing helper, shares go to a Twitter
 * helper, and review prompts go to a review helper. Init must run before anything else, because it
 * creates these helpers; the other methods use them without checking for null, except where noted.
 * Login, account switch, user center and exit open channel-specific screens instead.
 * Channel_Spreads picks an action from the first string in its command and, apart from the SKU
 * queries, always returns an empty string.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DeleteAccountRemind;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui.Brasaria_JPAccount_Ucenter_Switch;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui.Brasaria_JpAccount_UcenterUi;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_ExitReminderBox;
import brasaria.android.channels.twitter.libs.Brasaria_Twitter_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Charging extends Brasaria_Base_Charging {

	/**
	 * These two helpers are static, so every instance shares them, and they stay null until Init
	 * assigns them.
	 */
	private static Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;
	private static Brasaria_Google_Charging mBrasaria_Google_Charging;
	public static Brasaria_Google_Charging getGoogle(){
		return mBrasaria_Google_Charging;
	}

	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;
	/**
	 * Reports each share result to the spreads callback. A message of "2" is reported as
	 * "PhotoShare" and anything else as "share". The second argument is "2" on success and "1" on
	 * failure, and nothing is sent when no callback is registered.
	 */
	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener mBrasaria_TwitterShareListener=new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {

		@Override
		public void Brasaria_Success(String message) {
			if(Brasaria_Statics.mSpreadsCallBack!=null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads((message.equals("2") ? "PhotoShare" : "share"), "2");		
			
		}

		@Override
		public void Brasaria_Fail(String message) {
			if(Brasaria_Statics.mSpreadsCallBack!=null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads((message.equals("2") ? "PhotoShare" : "share"), "1");		
			
		}
	} ;
	
	@Override
	public void Init() {
		// All helpers are created and initialised before init success is reported, so code that
		// reacts to that callback finds them set.
		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init(mBrasaria_TwitterShareListener);
		
		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();
		mBrasaria_GoogleReview_Charging = new Brasaria_GoogleReview_Charging();
		mBrasaria_GoogleReview_Charging.Init();
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		
		// On API 23 and above, a missing storage-read permission starts an asynchronous system
		// request. The result is ignored, so init does not wait for the user's answer.
		Brasaria_Jpourpalm_Permission.checkPermission(Brasaria_Entry_Model.mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);;
		
	}
	
	@Override
	public boolean Pay() {
		return mBrasaria_Google_Charging.Pay();
	}
	
	@Override
	public boolean Login() {
		// Returns true as soon as the login flow starts, not when it succeeds.
		Brasaria_Jpourpalm_Account mBrasaria_Jpourpalm_Account=new Brasaria_Jpourpalm_Account();
		mBrasaria_Jpourpalm_Account.Jpourpalm_Login();
		return true;
	}

	@Override
	public void Destroyed() {
		mBrasaria_Google_Charging.Destroyed();
	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void SwitchAccount() {
		// Fails the login with code 10 when no user URL is set; otherwise the JP switch screen
		// (inheritance code and password) opens.
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()))
			Brasaria_Statics.LoginFail(10);
		else
			new Brasaria_JPAccount_Ucenter_Switch(Brasaria_Entry_Model.mActivity).show();
	}

	@Override
	public void Goto_UserCenter() {
		// With no user ID, the method shows an error toast and returns without opening the user
		// center.
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_tip_useriderror"), 0);;
			return;
		}
		Brasaria_JpAccount_UcenterUi m_Brasaria_JpAccount_UcenterUi=new Brasaria_JpAccount_UcenterUi(Brasaria_Entry_Model.mActivity);
		m_Brasaria_JpAccount_UcenterUi.show();
	}
	@Override
	public void logout() {
		Brasaria_Statics.LogoutSuccess();
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject jsonObject) {
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(jsonObject);
	}
	
	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, true,true);
	}

	/**
	 * 渠道扩展接口：商品信息、评价、分享等
	 * 
	 * */
	@Override
	public String Channel_Spreads(String... command) {
		// The SKU queries are the only commands whose result is returned. They are guarded against
		// a missing Google helper and return "" in that case.
		if(command[0].equals("SkuDetails")||command[0].equals("SubsSkuDetails")){
			if(mBrasaria_Google_Charging==null)return "";
			return mBrasaria_Google_Charging.Channel_Spreads(command);
		}else if (command[0].equals("to_GooglePlay")) {
			// Opens this app's own store page through rateNow.
			rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());
		}else if(command[0].equals("showAppReview")){
			Logs.i("msg", command[0]);
			mBrasaria_GoogleReview_Charging.Channel_Spreads(command);
		}else if(command[0].equals("CheckGooglePreRegistrationCode")){
			// This and the next four promotion, pre-registration and inventory commands go to the
			// shared Google helper through getGoogle. Their results are discarded and the method
			// returns "".
			Brasaria_Jpourpalm_Charging.getGoogle().Channel_Spreads(command);
		}else if(command[0].equals("ConsumeGooglePreRegistrationCode")){
			Brasaria_Jpourpalm_Charging.getGoogle().Channel_Spreads(command);
		}else if (command[0].equals("QueryInventoryPurchase")){
			Brasaria_Jpourpalm_Charging.getGoogle().Channel_Spreads(command);
		}else if (command[0].equals("CheckGooglePromotionCode")){
			Brasaria_Jpourpalm_Charging.getGoogle().Channel_Spreads(command);
		}else if (command[0].equals("CheckGooglePointsCode")){
			Brasaria_Jpourpalm_Charging.getGoogle().Channel_Spreads(command);
		}else if (command[0].equals("CheckGoogleEapCode")){
			Brasaria_Jpourpalm_Charging.getGoogle().Channel_Spreads(command);
		}else if(command[0].equals("CloseAccountWithUserInfo")){
			Logs.i("msg","CloseAccountWithUserInfo");
			this.showDeleteAccountRemind();
		}else if(command[0].equals("twitter_share")||command[0].equals("twitter_PhotoShare")){
			// Twitter shares are skipped quietly when Init has not created the Twitter helper.
			if (mBrasaria_Twitter_Charging != null)
				mBrasaria_Twitter_Charging.Channel_Spreads(command);
		}
		return "";
	}

	
	
	/**
	 * The dialog opens only when a user token exists. It is posted with runOnUiThread so it is
	 * built on the UI thread whichever thread calls this.
	 */
	private void showDeleteAccountRemind(){
		if(Brasaria_Entry_Model.getInstance().userInfo.getUserToken() != null ){
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	new Brasaria_BasePlay_DeleteAccountRemind(Brasaria_Entry_Model.mActivity).show();
		        }
		    });
		}else{
			Logs.i("msg","用户未登录");
		}
	}
	
	public void rateNow(Context c, String packageName) {
        try {
        	//直接到googleplay的app
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + packageName));
            rateIntent.setPackage("com.android.vending");
            // Checking resolveActivity first avoids starting an intent that no activity handles.
            // The catch still covers a failure at start.
            if(rateIntent.resolveActivity(c.getPackageManager()) != null) {
            	c.startActivity(rateIntent);
            } else {
            	//到网页版googleplay
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if(intent.resolveActivity(c.getPackageManager()) != null) {
                	c.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            Logs.i(Brasaria_LocaleUtils.class.getSimpleName(),"GoogleMarket Intent not found");
        }
    }
    
	@Override
	public void GoSnsShare(int shareMode, String shareTitle,
			String shareContect, String sharePictlocal, String sharePictnet) {
		// Only share mode 4 is handled, by forwarding to the Twitter helper; every other mode is
		// ignored.
		if(shareMode==4)
			mBrasaria_Twitter_Charging.GoSnsShare(shareMode, shareTitle, shareContect, sharePictlocal, sharePictnet);			
	}
	
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent intent) {
		Logs.i("info","Brasaria_Jpourpalm_Charging requestCode11 = "+requestCode+" resultCode =  "+resultCode+" data = "+intent);
		// Results for request code 1010150 go to the Twitter helper, and every other code goes to
		// the Google billing helper.
		if (requestCode == 1010150) {
			mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode, resultCode, intent);
			
		}else{
			mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, intent);	
		}
	}

	@Override
	public void onStart() {
		// These lifecycle callbacks are forwarded only to the Google helper; the Twitter and
		// review helpers are not notified.
		mBrasaria_Google_Charging.onStart();
	}

	@Override
	public void onResume() {
		mBrasaria_Google_Charging.onResume();
	}

	@Override
	public void onPause() {
		mBrasaria_Google_Charging.onPause();
	}

	@Override
	public void onStop() {
		mBrasaria_Google_Charging.onStop();
	}

	@Override
	public void onRestart() {
		mBrasaria_Google_Charging.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean Exit() {
		Brasaria_US_ExitReminderBox exit=new Brasaria_US_ExitReminderBox(Brasaria_Entry_Model.mActivity,
				false,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_exit_msg"));
		// Returns true right after showing the exit box; the box handles what happens next.
		exit.show();
		return true;
	}
}
