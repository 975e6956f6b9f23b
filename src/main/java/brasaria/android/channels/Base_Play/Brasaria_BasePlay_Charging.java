/*
 * Routes every channel call the game makes to one concrete channel implementation, chosen at
 * startup by login mode. Init parses the login data, loads the chosen class by reflection into a
 * static field, then either initializes it or reports init failure to the game's callback. Every
 * other override passes its arguments and return value through to that instance, so Init must run
 * before the rest. Until an instance is loaded, they return false, null or "", or do nothing. The
 * float-frame methods are never forwarded, and a privacy-protocol request through Channel_Spreads
 * is handled here instead of by the channel.
 */
package brasaria.android.channels.Base_Play;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BasePlay_Charging extends Brasaria_Base_Charging {
	/**
	 * Static holder for the loaded channel, shared by all instances; only
	 * init_BasePlayChargingClass writes it, and every forwarding method reads it.
	 */
	public static Brasaria_Base_Charging mBrasaria_BasePlay_Charging = null;

	@Override
	public void Init() {
		// Runs before the class choice below, which reads Brasaria_BasePlay_Static.LoginModeType.
		Brasaria_BasePlay_Static.ParserLoginJsonData();
		// Success is judged below by whether the field is non-null, not by the 1 or 0 this
		// returns.
		init_BasePlayChargingClass();
		// Stays null when LoginModeType is not 1, 2 or 3 or loading failed; the game is then told
		// init failed, and every method below falls back to false, null, "" or does nothing.
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.Init();
		} else {
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
	}

	@Override
	public boolean Pay() {
		if (mBrasaria_BasePlay_Charging != null) {
			return mBrasaria_BasePlay_Charging.Pay();
		} else {
			return false;
		}
	}

	@Override
	public boolean Login() {
		if (mBrasaria_BasePlay_Charging != null) {
			return mBrasaria_BasePlay_Charging.Login();
		} else {
			return false;
		}
	}

	@Override
	public void Destroyed() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.Destroyed();
		}
	}

	@Override
	public void SwitchAccount() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.SwitchAccount();
		}
	}

	@Override
	public void Goto_UserCenter() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.Goto_UserCenter();
		}
	}

	@Override
	public void logout() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.logout();
		}
	}

	@Override
	public  boolean Analysis_ChargrInfo(JSONObject json){
		if(mBrasaria_BasePlay_Charging != null){
			return mBrasaria_BasePlay_Charging.Analysis_ChargrInfo(json);
		}
		return false;
	}
	
	@Override
	public String GetEnableInterface() {
		if (mBrasaria_BasePlay_Charging != null) {
			return mBrasaria_BasePlay_Charging.GetEnableInterface();
		} else {
			// With no channel this returns null, while Channel_Spreads falls back to "", so
			// callers of this method must check for null.
			return null;
		}
	}

	@Override
	public void onStart() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onStart();
		}
	}

	@Override
	public void onResume() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onPause();
		}
	}

	@Override
	public void onStop() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onStop();
		}
	}

	@Override
	public void onRestart() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void attachBaseContext(Context ctx) {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.attachBaseContext(ctx);
		}
	}

	@Override
	public boolean Exit() {
		if (mBrasaria_BasePlay_Charging != null) {
			return mBrasaria_BasePlay_Charging.Exit();
		} else {
			return false;
		}
	}

	@Override
	public void ShowFloatFrame() {}

	@Override
	public void CloseFloatFrame() {}

	@Override
	public String Channel_Spreads(String... m) {
		if (mBrasaria_BasePlay_Charging != null) {
			// m must hold at least one element because m[0] is read first. The privacy request is
			// only handled when a channel is loaded, and it is not passed on to that channel.
			if (m[0].equals("ShowPrivacyProtocol")) {
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenPrivacyProtocol();
				return "";
			} else {
				return mBrasaria_BasePlay_Charging.Channel_Spreads(m);
			}
		}
		return "";
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,Intent data) {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onActivityResultBrasariaPay(requestCode,resultCode, data);
		}
	}

	@Override
	public void Channel_CheckPayBindAccount(Charging_CheckBinding_callback call) {
		Logs.i("info", "Channel_CheckPayBindAccount");
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.Channel_CheckPayBindAccount(call);
		}
	}

	@Override
	public void Channel_CheckAsynchronousPay(Charging_CheckAsynchronousPay_callback call) {
		Logs.i("info", "Channel_CheckAsynchronousPay");
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.Channel_CheckAsynchronousPay(call);
		}
	}
	
	@Override
	public void GoSnsShare(int thirdType,String shareTitle,String shareContent,String shareLocalImgpath,String shareNetImgpath) {
		if(mBrasaria_BasePlay_Charging != null){
			mBrasaria_BasePlay_Charging.GoSnsShare(thirdType,shareTitle,shareContent,shareLocalImgpath,shareNetImgpath);
		}
	}

	// Picks the concrete channel implementation by login mode
	private int init_BasePlayChargingClass() {
		try {
			if (Brasaria_BasePlay_Static.LoginModeType == 1) {
				// Each mode names a class by its full name and creates it through its public
				// no-argument constructor; a class that is absent or cannot be cast ends in the
				// catch below.
				mBrasaria_BasePlay_Charging = (Brasaria_Base_Charging) Class.forName("brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging").newInstance();
				
			} else if (Brasaria_BasePlay_Static.LoginModeType == 2) {
				mBrasaria_BasePlay_Charging = (Brasaria_Base_Charging) Class.forName("brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging").newInstance();
				
			} else if (Brasaria_BasePlay_Static.LoginModeType == 3) {
				mBrasaria_BasePlay_Charging = (Brasaria_Base_Charging) Class.forName("brasaria.android.channels.JPBrasaria_Play.Jpourpalm.Brasaria_Jpourpalm_Charging").newInstance();
				
			}
			// Returns 1 even when no mode matched and nothing was loaded; for example,
			// LoginModeType 4 leaves the field as it was.
			return 1;
		} catch (Exception e) {
			// On any loading or cast failure the field keeps its previous value, null on a first
			// Init, so Init then reports failure.
			Logs.e("brasaria_msg", "init_BasePlayChargingClass e=" + e);
			return 0;
		}
	}
}
