/*
 * Gives an Activity one entry point for push: a lazily created shared instance passes each
 * lifecycle event, configuration change, new intent, activity result and channel map on to the
 * Brasaria_Push_Channels_Manage singleton, logging each call under the "our_push" tag. It also
 * builds a push token asynchronously from the "opid" config value and the device's unique id, and
 * hands it to a callback as JSON. The Activity is held in a static field and replaced on every
 * getInstance call, so getInstance must run before Brasaria_Init or the token request can use it.
 */
package brasaria.android.push;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.pay.Brasaria_Statics;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

public class Ourplam_Push_Entry {
	/**
	 * The log calls below repeat these values as string literals and do not read these constants.
	 */
	protected static final String Log_MSG = "Ourplam_Push_Entry >> ";
	protected static final String Log_Tag = "our_push";

	private static Ourplam_Push_Entry mBrasaria_Entry;
	/**
	 * Shared by all callers and overwritten by every getInstance call, so Brasaria_Init and
	 * Brasaria_GetPushToken use whichever Activity was passed last.
	 */
	private static Activity mActivity;

	/**
	 * The Activity is assigned outside the lock on every call, while double-checked locking
	 * creates the instance only once.
	 */
	public static Ourplam_Push_Entry getInstance(Activity mActivity) {
		Ourplam_Push_Entry.mActivity = mActivity;
		if (mBrasaria_Entry == null) {
			synchronized (Ourplam_Push_Entry.class) {
				if (mBrasaria_Entry == null) {
					mBrasaria_Entry = new Ourplam_Push_Entry();
				}
			}
		}
		return mBrasaria_Entry;
	}

	public void Brasaria_Init() {
		Logs.i("our_push", "Ourplam_Push_Entry >>  Brasaria_Init ");
		// Passes the Activity from the most recent getInstance call to the channel manager.
		Brasaria_Push_Channels_Manage.getInstance().init(mActivity);
	}

	public void onCreate(Bundle savedInstanceState) {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onCreate ");
		Brasaria_Push_Channels_Manage.getInstance().onCreate(savedInstanceState);
	}

	public void Destroyed() {
		Logs.i("our_push", "Ourplam_Push_Entry >>  Destroyed ");
		Brasaria_Push_Channels_Manage.getInstance().Destroyed();
	}

	public void onStart() {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onStart ");
		Brasaria_Push_Channels_Manage.getInstance().onStart();
	}

	public void onResume() {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onResume ");
		Brasaria_Push_Channels_Manage.getInstance().onResume();
	}

	public void onPause() {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onPause ");
		Brasaria_Push_Channels_Manage.getInstance().onPause();
	}

	public void onStop() {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onStop ");
		Brasaria_Push_Channels_Manage.getInstance().onStop();
	}

	public void onRestart() {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onRestart ");
		Brasaria_Push_Channels_Manage.getInstance().onRestart();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onConfigurationChanged ");
		Brasaria_Push_Channels_Manage.getInstance().ConfigurationChanged(
				newConfig);
	}

	public void onNewIntent(Intent intent) {
		Logs.i("our_push", "Ourplam_Push_Entry >>  onNewIntent ");
		Brasaria_Push_Channels_Manage.getInstance().onNewIntent(intent);
	}

	public void onActivityResultBrasaria(int requestCode, int resultCode,
			Intent data) {
		// The log text and the manager method both carry a Pay suffix that this method's name
		// lacks, and the three arguments are forwarded unchanged.
		Logs.i("our_push", "Ourplam_Push_Entry >>  onActivityResultBrasariaPay ");
		Brasaria_Push_Channels_Manage.getInstance()
				.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void Channel_Spreads(HashMap<String, Object> map) {
		Logs.i("our_push", "Ourplam_Push_Entry >>  Channel_Spreads ");
		Brasaria_Push_Channels_Manage.getInstance().Channel_Spreads(map);
	}

	private Brasaria_PushCallBack mCallbasck;
	private Brasaria_Account_GetDeviceUniqueId mBrasaria_Account_GetDeviceUniqueId;

	public void Brasaria_GetPushToken(Brasaria_PushCallBack mCallbasck) {
		Logs.i("our_push", "Ourplam_Push_Entry >>  Brasaria_GetPushToken ");
		// The anonymous callback reads this field only when the lookup finishes, so a second call
		// made before the first lookup completes sends both results to the newer callback.
		this.mCallbasck = mCallbasck;
		mBrasaria_Account_GetDeviceUniqueId = new Brasaria_Account_GetDeviceUniqueId(
				mActivity);
		mBrasaria_Account_GetDeviceUniqueId
				.GetDeviceUniqueId(new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
					@Override
					public void GetDeviceUniqueIdFail() {
						// A failed id lookup reports Fail with an empty string.
						Ourplam_Push_Entry.this.mCallbasck.Fail("");
					}

					@Override
					public void GetDeviceUniqueId(String UniqueId) {
						JSONObject mJsonObject = new JSONObject();
						try {
							// Prefixes the unique id with the "opid" config value and no
							// separator, so opid "A1" and id "xyz" give "A1xyz", which is then
							// Base64-encoded from its platform default charset bytes.
							String pOS = Brasaria_Statics.get_cfg_value("opid")
									+ UniqueId;
							mJsonObject
									.put("pushtoken", new String(Base64
											.encodeBase64(pOS.toString()
													.getBytes())));

						} catch (JSONException e) {
							// If put throws, the object stays empty and Success below still runs,
							// receiving "{}".
							e.printStackTrace();
						}
						// On success the string has the form {"pushtoken":"<base64 text>"}.
						Ourplam_Push_Entry.this.mCallbasck.Success(mJsonObject.toString());
					}

				});
	}

}
