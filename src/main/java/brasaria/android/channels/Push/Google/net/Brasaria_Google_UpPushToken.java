/*
 * Uploads an FCM token to the platform push server. upToken cancels any pending retry, returns
 * early if IsUrl() is false, and rejects a null token with fail code 12. Otherwise it stores the
 * token in GooglePushToken and makes sure a device unique ID exists. If fetching that ID fails,
 * the runnable posts message 1 to mHandler after 20 s, and the handler calls upToken again with
 * the stored token. Once the ID is present, UpNetGooglePushToken builds the JSON request and runs
 * an ExecuteTask. Response then parses the server reply and reports the result to the optional
 * callback.
 */
package brasaria.android.channels.Push.Google.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Push.net.Brasaria_Push_BaseNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_UpPushToken extends Brasaria_Push_BaseNet {

    /**
     * Kept so a delayed retry can resend the same token without the caller passing it again.
     */
    private String GooglePushToken;
    /**
     * Created once and reused, so removeCallbacks can find and cancel the pending retry.
     */
    private Runnable runnable;
    protected final String TAG_MSG = "Brasaria_Google_UpPushToken >> ";

    /**
     * The mHandler field initializer runs after this super call returns and reads mContext, so it
     * sees whatever the base constructor stored there.
     */
    public Brasaria_Google_UpPushToken(Context mContext, Push_Net_callback mCallback) {
        super(mContext, mCallback);
    }

    // Retries the upload when message 1 arrives.
    private Handler mHandler = new Handler(mContext.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The retry goes through the full upToken path again, including the device ID
                    // check.
                    upToken(GooglePushToken);
                    break;
                default:
                    break;
            }
        }
    };

    public void upToken(String googletoken) {
        // Cancelling first means repeated calls never leave more than one delayed retry queued.
        if (mHandler != null) {
            if (runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
        }
        Logs.i(TAG, TAG_MSG + " upToken token = " + googletoken);
        // When IsUrl() is false the method returns without calling the callback.
        if (!IsUrl())
            return;
        if (Brasaria_Statics.IsNull(googletoken)) {
            if (mCallback != null) {
                // Code 12 is also what UpNetGooglePushToken reports when init data is missing.
                mCallback.PushNetFail(12, "");
            }
            return;
        }
        this.GooglePushToken = googletoken;

        // The upload waits until a device unique ID is stored; if one already exists, the fetch is
        // skipped.
        if (Brasaria_Statics.IsNull(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId())) {
            Brasaria_Account_GetDeviceUniqueId GetDeviceUniqueId = new Brasaria_Account_GetDeviceUniqueId(
                    mContext);
            GetDeviceUniqueId.GetDeviceUniqueId(new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {

                @Override
                public void GetDeviceUniqueIdFail() {
                    if (runnable == null) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        };
                    }
                    // Each failure schedules one retry 20 000 ms later, so retries continue every
                    // 20 s for as long as the fetch keeps failing.
                    mHandler.postDelayed(runnable, 20 * 1000);
                }

                @Override
                public void GetDeviceUniqueId(String AndroidID) {
                    // The token comes from the field, not the callback argument, so the upload
                    // uses the last token given to upToken.
                    UpNetGooglePushToken(GooglePushToken);
                }
            });
        } else {
            UpNetGooglePushToken(GooglePushToken);
        }

    }

    private void UpNetGooglePushToken(String token) {
        // Cancels any queued retry, because the upload is now going ahead.
        if (mHandler != null) {
            if (runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
        }
        if (Brasaria_Entry_Model.getInstance().localInitData != null) {
            // pCode joins the four init-data fields in this fixed order with no separator.
            String pCode = Brasaria_Entry_Model.getInstance().localInitData.serviceId
                    + Brasaria_Entry_Model.getInstance().localInitData.channelId
                    + Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
                    + Brasaria_Entry_Model.getInstance().localInitData.localeId;
            JSONObject cjson_params = new JSONObject();
            try {
                cjson_params.put("service", "palm.platform.push.pushData");
                cjson_params.put("pCode", pCode);
                cjson_params.put("deviceToken", token);
                cjson_params.put("packageId", mContext.getPackageName());
                cjson_params.put("pushCooperator", "GOOGLE");
                cjson_params.put("netSourceInfo", getNetSourceInfo());

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logs.i(TAG, TAG_MSG + " upToken cjson_params.toString() = " + cjson_params.toString());
            // A new task is created for every upload, and the JSON string is its only argument.
            mTask = new ExecuteTask();
            mTask.execute(cjson_params.toString());
        } else {
            if (mCallback != null) {
                // Without local init data there is nothing to build pCode from, so the call fails
                // with code 12 and no retry is scheduled.
                mCallback.PushNetFail(12, "");
            }
        }
    }

    @Override
    protected boolean Response(String data) {
        Logs.i(TAG, TAG_MSG + " Response data = " + data);
        if (!super.Response(data)) {
            // When the base class rejects the data, this returns true without calling the
            // callback.
            return true;
        }
        JSONObject jobject;
        try {
            jobject = new JSONObject(data);
            // A missing errorDesc, status or errorCode key throws JSONException and is reported as
            // code -3.
            message = jobject.getString("errorDesc");
            String status = jobject.getString("status");
            String errorCode = jobject.getString("errorCode");
            // Only a status of exactly "1" counts as success.
            if ("1".equals(status)) {
                if (mCallback != null) {
                    mCallback.PushNetSuccess("", null);
                }
            } else {
                if (mCallback != null) {
                    // For example, status "0", errorDesc "bad" and errorCode "E1" give
                    // PushNetFail(0, "bad[E1]").
                    mCallback.PushNetFail(Integer.parseInt(status), message + "[" + errorCode + "]");
                }
                // Only a non-success status returns false; success and parse errors both fall
                // through to true.
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logs.i(TAG, TAG_MSG + " Response e = " + e.toString());
            if (mCallback != null) {
                mCallback.PushNetFail(-3, "");
            }
        }
        return true;
    }

}
