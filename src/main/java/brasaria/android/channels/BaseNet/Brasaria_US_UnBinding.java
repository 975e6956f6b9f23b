/*
 * Asks the user server to unlink one third-party account from the logged-in user. It follows the
 * same path as the login request: encrypt, send on a background thread, then hand the reply to a
 * handler callback. The request carries the stored token and user id, plus the platform id and
 * third-party user id to unlink. On success, the bindings listed in the reply are written into the
 * static bind map before onComplete_Success; other replies and errors report a code through
 * onComplete_Fail. The listener, platform id and context are static and replaced by each new
 * instance.
 */
package brasaria.android.channels.BaseNet;

import static brasaria.android.pay.Brasaria_Statics.IsExecute;
import static brasaria.android.pay.Brasaria_Statics.IsNull;
import static brasaria.android.pay.Brasaria_Statics.SecretDK;
import static brasaria.android.pay.Brasaria_Statics.SecretKey;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Handler.Brasaria_HandlerCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_US_UnBinding {

    private static OnUnBindUsCompleteListener mOnUnBindUsCompleteListener;
    private static String userPlatformId;
    private static Context mContext;
    private String message;
    private String reset;
    /**
     * The third-party user id to unlink; it is sent as thirdUserId, or as an empty string when
     * null.
     */
    private String userId;
    private Brasaria_Handler mBrasaria_US_Handler;


    public Brasaria_US_UnBinding(Context con, String formId, String unUserId, OnUnBindUsCompleteListener Listener) {
        mContext = con;
        userPlatformId = formId;
        mOnUnBindUsCompleteListener = Listener;
        userId = unUserId;

        // Runs after the constructor returns, so the handler stays null until the UI thread gets
        // to it.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBrasaria_US_Handler = new Brasaria_Handler();
            }
        });
    }

    /**
     * Uses the same codes as the login request, -2 for no URL and 14 for no body, but these early
     * returns do not clear IsExecute.
     */
    public void start() {
        String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
        if (IsNull(url)) {
            String tip = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
            mOnUnBindUsCompleteListener.onComplete_Fail(-2, tip);
            return;
        }

        String params = unLoginBind();
        if (IsNull(params)) {
            String tip = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
            Brasaria_Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
            mOnUnBindUsCompleteListener.onComplete_Fail(14, tip);
            return;
        }
        net_execute(url, params);
    }

    /**
     * params[0] is the URL and params[1] is the body. The reply reaches LoginCheckResult only when
     * the handler already exists.
     */
    private void net_execute(final String... params) {
        new Thread(new Runnable() {

            public void run() {
                String data = GetData(params[0], params[1]);
                if (mBrasaria_US_Handler != null) {
                    Message msg = new Message();
                    msg.obj = data;
                    mBrasaria_US_Handler.setHandlerCallback(new Brasaria_HandlerCallBack() {

                        @Override
                        public void handlerCallBack(String data) {
                            LoginCheckResult(data);
                            Logs.i("info", "Thread!!!!!!!");

                        }
                    });
                    mBrasaria_US_Handler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * Encrypts with SecretKey, sends jsonStr plus dk, and decrypts the reply with the same key; it
     * returns null on any exception.
     */
    private String GetData(String url, String params) {
        String data = null;
        try {
            Brasaria_Go_Http mGo_Http = new Brasaria_Go_Http(mContext);

            String data_params = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(params,
                    SecretKey) + "&dk=" + SecretDK;

            data = mGo_Http.Get_HttpString(url, data_params, false, true,
                    Brasaria_Statics.getHeader(), 0);

            if (data != null) {
                data = DK_CreateSecret.DecryptByDESFromStringKey(data, SecretKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * pCode is joined here from serviceId, channelId, deviceGroupId and localeId, not taken from
     * getPCode. The token and user id are read from the userInfo that login filled.
     */
    private String unLoginBind() {
        String params = null;
        try {
            JSONObject cjson_params = new JSONObject();
            String pCode = Brasaria_Entry_Model.getInstance().localInitData.serviceId + Brasaria_Entry_Model.getInstance().localInitData.channelId + Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId + Brasaria_Entry_Model.getInstance().localInitData.localeId;

            cjson_params.put("interfaceId", "2006");
            cjson_params.put("pCode", pCode);
            cjson_params.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());

            JSONObject User_json = new JSONObject();
            User_json.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
            cjson_params.put("userInfo", User_json);

            JSONObject UnbindInfo_json = new JSONObject();
            UnbindInfo_json.put("platformId", isStringNull(userPlatformId));
            UnbindInfo_json.put("thirdUserId", isStringNull(userId));
            cjson_params.put("unbindInfo", UnbindInfo_json);

            Logs.i("info", "LoginBind  cjson_params.toString() = " + cjson_params.toString());
            params = cjson_params.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            params = null;
        }

        return params;
    }

    /**
     * Only status 0 with reset 1000 is success. A missing reply gives -1, another pair gives reset
     * as the code, and a parse error gives 13.
     */
    private void LoginCheckResult(String data) {

        Logs.i("info", "unBindResult  data== " + data);
        String result = null;

        message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));

        if (IsNull(data)) {
            mOnUnBindUsCompleteListener.onComplete_Fail(-1, message);
            IsExecute = false;
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(data);
            result = json.getString("status");
            reset = json.getString("reset");
            message = json.getString("desc");

            if ("0".equals(result) && "1000".equals(reset)) {
                //解析用户绑定信息
                if (json.has("bindInfo")) {
                    JSONObject bindInfo = json.getJSONObject("bindInfo");

                    // The thirdAccount array is required once bindInfo is present; without it the
                    // outer catch reports 13. Each entry maps platformId to thirdUserId, so a
                    // repeated platformId overwrites the earlier one, and this code never removes
                    // entries.
                    JSONArray userBindAccount_json = bindInfo.getJSONArray("thirdAccount");
                    Logs.i("info", "unBind BindMap  UserBinddingInfo = " + userBindAccount_json);
                    for (int i = 0; i < userBindAccount_json.length(); i++) {
                        try {
                            JSONObject jsonObject = userBindAccount_json.getJSONObject(i);
                            Brasaria_BasePlay_Static.mBindMap.put(jsonObject.getString("platformId"), jsonObject.getString("thirdUserId"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                mOnUnBindUsCompleteListener.onComplete_Success();

            } else {
                // A non-numeric reset throws here and is reported as 13 by the catch.
                mOnUnBindUsCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logs.i("info", "unBindResult, e == " + e);
            mOnUnBindUsCompleteListener.onComplete_Fail(13, message);
        }

        IsExecute = false;
    }

    /**
     * Success carries no data; failure carries the code and the message.
     */
    public static interface OnUnBindUsCompleteListener {
        void onComplete_Success();

        void onComplete_Fail(int num, String c);
    }

    /**
     * Turns null into an empty string, so the unbindInfo fields are always present.
     */
    private String isStringNull(String text) {
        String new_text = "";
        if (text == null) {
        } else {
            new_text = text;
        }
        return new_text;
    }

}
