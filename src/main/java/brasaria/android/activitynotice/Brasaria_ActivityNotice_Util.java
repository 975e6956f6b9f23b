/*
 * Fetches the notice configuration from the server at the "initGscUrl" config value. getData
 * builds a request for interface 1001 holding the token, service, channel, locale, device group
 * and MAC values. It DES-encrypts the request through the SDK's JNI helper and sends it as
 * "jsonStr=..." from an AsyncTask. The reply is decrypted and parsed: status "0" with reset "1000"
 * goes to ishave, and any other reply or failure goes to isnothave. The listener and context live
 * in fields of one shared instance, so a second getData before the first finishes redirects the
 * first result as well.
 */
package brasaria.android.activitynotice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice_Util {

	private Context mContext;
	private static final Brasaria_ActivityNotice_Util INSTANCE = new Brasaria_ActivityNotice_Util();

	public static Brasaria_ActivityNotice_Util getInstance() {
		return INSTANCE;
	}

	private Brasaria_ActivityNotice_Util() {
	}

	public interface Listener {
		// 有指定公告
		public void ishave(JSONObject data);

		// 暂无指定公告
		public void isnothave(JSONObject data);
	}

	private Listener mListener;

	public void getData(Listener listener, Context context) {
		// A null listener leaves the previously stored one in place.
		if(listener != null){
			mListener = listener;
		}
		// A null context returns without calling the listener.
		if (context == null) {
			Logs.i("info", " context is null !!!");
			return;
		}
		mContext = context;
		String url = Brasaria_Statics.get_cfg_value("initGscUrl");
		if (TextUtils.isEmpty(url)) {
			Logs.i("info", " initGscUrl is null !!!");
			mListener.isnothave(null);
			return;
		}
		Logs.i("info", " initGscUrl==" + url);

		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("interfaceId", "1001");
			// Each value passes through Brasaria_Statics.getNotNull before it is put.
			jsonObject.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			jsonObject.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jsonObject.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jsonObject.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			jsonObject.put("deviceGroupId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jsonObject.put("deviceMac", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			// The unique id is always sent empty.
			jsonObject.put("deviceUniqueId", "");
			String e_data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.EncryptToDESFromKey(jsonObject.toString(),
					Brasaria_Statics.SecretKey);

			new ActivityTask().execute(url, "jsonStr=" + e_data);
		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}

	}

	private class ActivityTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				return new Brasaria_Go_Http(mContext).Get_HttpString(params[0], params[1], false, true,
						Brasaria_Statics.getHeader(), 0);
			} catch (Exception e) {
				// Any request exception turns into an empty reply, which goes through the same
				// decrypt and parse steps in onPostExecute.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The whole reply path sits in one catch, so a decryption or parse failure ends in
			// isnothave(null).
			try {
				Logs.i("info", "result=" + result);

				if (result != null) {
					String data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(result);
					Logs.i("info", "res=" + data);
					JSONObject json = new JSONObject(data);
					// The fields are compared as strings, and json.get throws when a key is
					// absent. For example, {"status":"0","reset":"1000"} reaches ishave, while
					// {"status":"0","reset":"2000"} reaches isnothave with the reply.
					if (json.get("status") != null && json.get("status").equals("0") && json.get("reset").equals("1000")) {
						Logs.i("info", "ActivityNotice  data =" + json.toString());
						mListener.ishave(json);
					} else if (json.get("status") != null && json.get("status").equals("1")) {
						Logs.i("info", "ActivityNotice data =" + json.toString());
						mListener.isnothave(json);
					} else {
						Logs.i("info", "ActivityNotice data =" + json.toString());
						mListener.isnothave(json);
					}

				} else {
					mListener.isnothave(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}

	}

}
