/*
 * Coordinates the privacy-protocol prompt and remembers the user's answer. A lazily created
 * singleton keeps at most one Brasaria_Prompt_Open in a static field. openPrivacyProtocol creates
 * and shows one only when that field is empty, and closeBrasariaPromptDialog dismisses it and
 * clears the field so a later call can show a new one. Agreement state lives in the activity's
 * default SharedPreferences as a flag string and the protocol version last agreed to; the public
 * Read and Save methods handle it, and it is compared against the online version.
 */
package brasaria.android.account.prompt;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Entry {

	private static Brasaria_Prompt_Entry mBrasaria_Prompt_Entry;
	/**
	 * Set when a prompt is shown and cleared by closeBrasariaPromptDialog; while it is set,
	 * further open requests are ignored.
	 */
	private static Brasaria_Prompt_Open mBrasaria_Prompt_Open;

	/**
	 * Preference keys: the flag reads "0" until an agreement stores "1", and the version key holds
	 * the protocol version saved at agreement.
	 */
	private static final String Our_Prompt_Flag = "Our_Overseas_PromptFlag";
	private static final String Our_PromptUpdate_Ver = "Our_Overseas_PromptUpdateVer";

	/**
	 * Brasaria_Prompt_Open passes 0 for an agreement with no detected version change, and 1 for a
	 * re-agreement after a version change or when its layout fails; the confirm dialog passes 1 on
	 * quit.
	 */
	public interface Prompt_Open_callback {
		void OpenSuccess(int flag);

		void OpenFail(int flag);
	}

	private Brasaria_Prompt_Entry() {

	}

	public static Brasaria_Prompt_Entry getInstance() {
		if (mBrasaria_Prompt_Entry == null) {
			mBrasaria_Prompt_Entry = new Brasaria_Prompt_Entry();
			mBrasaria_Prompt_Open = null;
		}
		return mBrasaria_Prompt_Entry;
	}

	public void openPrivacyProtocol(String url, String flag,
			Prompt_Open_callback callback) {

		// The start event is logged on every call, even when a prompt is already showing and the
		// request is dropped.
		sendOpenPrivacyProtocolLogs();

		// A dropped request never invokes the callback it was given.
		if (mBrasaria_Prompt_Open == null) {
			mBrasaria_Prompt_Open = new Brasaria_Prompt_Open(Brasaria_Entry_Model.mActivity, url,
					flag, callback);
			mBrasaria_Prompt_Open.show();
		}

	}

	public void closeBrasariaPromptDialog() {
		// Brasaria_Prompt_Open and Brasaria_Prompt_Confirm both call this before invoking their
		// callbacks.
		mBrasaria_Prompt_Open.dismiss();
		mBrasaria_Prompt_Open = null;
	}

	private void sendOpenPrivacyProtocolLogs() {
		try {
			JSONObject jsonPostData = new JSONObject();
			final HashMap logValue = new HashMap();
			logValue.put("eventKey", "privacy_start");
			logValue.put("eventParams", jsonPostData.toString());
			Logs.i("info", "sdk-act logValue =" + logValue.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
					"118", "sdk-act", logValue);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true only when an online protocol URL exists and, in addition, no agreement is
	 * stored or the stored version differs from the online one; e.g. flag "1", stored "1.0" and
	 * online "1.2" give true, while a null online version is compared as "".
	 */
	private boolean checkPrivacyProtocolFlag() {
		boolean isNeedShowProtocolDialogFlag = false;

		Log.i("brasaria_msg", "PrivacyProtocol flag = "
				+ ReadPromptlFlag() + ", ver= " + ReadPromptUpdateVer());

		if (Brasaria_Entry_Model.getInstance().netInitData != null
				&& !Brasaria_Statics.IsNull((Brasaria_Entry_Model
						.getInstance().netInitData.getProtocolUrl()))) {

			Logs.i(
					"info",
					"Brasaria_Prompt_Entry ProtocolUrl ="
							+ Brasaria_Entry_Model.getInstance().netInitData
									.getProtocolUrl());

			String onlineVer = "";
			if (Brasaria_Entry_Model.getInstance().netInitData
					.getProtocolVer() != null) {
				onlineVer = Brasaria_Entry_Model.getInstance().netInitData
						.getProtocolVer();
			}

			if ("0".equals(ReadPromptlFlag())) {
				isNeedShowProtocolDialogFlag = true;
			} else {
				if (!ReadPromptUpdateVer().equals(onlineVer)) {
					isNeedShowProtocolDialogFlag = true;
				}
			}
		}

		return isNeedShowProtocolDialogFlag;
	}

	/**
	 * The game's own request: the same prompt with the online protocol URL; the game hears
	 * "OpenPrivacyProtocol" with "0" or "3" on agreement and "2" on refusal, as at init.
	 */
	public void openPrivacyProtocol() {
		openPrivacyProtocol(Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl(), "1",
				new Prompt_Open_callback() {

					@Override
					public void OpenSuccess(int flag) {
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", flag == 0 ? "0" : "3");
						}
					}

					@Override
					public void OpenFail(int flag) {
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "2");
						}
					}
				});
	}

	/**
	 * Falls back to "0", the not-yet-agreed value, when nothing usable is stored.
	 */
	public String ReadPromptlFlag() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String tmp = sp.getString(Our_Prompt_Flag, "0");
		return !Brasaria_Statics.IsNull(tmp) ? tmp : "0";
	}

	public void SavePromptlFlag(String flag) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(Our_Prompt_Flag, flag);
		// commit writes synchronously, so a read right afterwards sees the new value.
		ed.commit();
	}

	public String ReadPromptUpdateVer() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String tmp = sp.getString(Our_PromptUpdate_Ver, "");
		// With nothing stored the version reads as "1.0", so any online version other than "1.0"
		// counts as a change on the first comparison.
		return Brasaria_Statics.IsNull(tmp) ? "1.0" : tmp;
	}

	/**
	 * Takes the online protocol version when init data exists, and the protocolVersionCode config
	 * entry when it does not; when init data exists but has no version, nothing is written and the
	 * old value stays.
	 */
	public void SavePromptUpdateVer() {
		String updateVer = "";
		if (Brasaria_Entry_Model.getInstance().netInitData != null) {

			if (Brasaria_Entry_Model.getInstance().netInitData
					.getProtocolVer() != null) {
				updateVer = Brasaria_Entry_Model.getInstance().netInitData
						.getProtocolVer();
			}

		} else {
			updateVer = Brasaria_Statics.get_cfg_value("protocolVersionCode");
		}

		if (!Brasaria_Statics.IsNull(updateVer)) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(Our_PromptUpdate_Ver, updateVer);
			ed.commit();
		}

	}

}
