/*
 * Logs in with a third-party account against the user server. start builds a JSON body from the
 * platform id and the static login parameter map, encrypts it and sends it on a background thread.
 * The decrypted reply goes through a handler created on the UI thread, and its callback parses the
 * reply in LoginCheckResult. On success that method fills the shared user info, saves the login
 * data, starts the heartbeat and calls the listener. Most paths end by clearing the shared
 * IsExecute flag, but the 1210 and 1211 reply branches only show a dialog and return. The
 * listener, platform id and context are static, so each new instance replaces them for every
 * earlier instance.
 */
package brasaria.android.channels.BaseNet;

import static brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util.getPCode;
import static brasaria.android.pay.Brasaria_Entry_Model.mActivity;
import static brasaria.android.pay.Brasaria_GetResId.GetString;
import static brasaria.android.pay.Brasaria_Statics.IsExecute;
import static brasaria.android.pay.Brasaria_Statics.IsNull;
import static brasaria.android.pay.Brasaria_Statics.SecretDK;
import static brasaria.android.pay.Brasaria_Statics.SecretKey;
import static brasaria.android.pay.Brasaria_Statics.exitGame;
import static brasaria.android.pay.Brasaria_Statics.mHashMap_Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Handler.Brasaria_HandlerCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 账号登录
 *
 */
public class Brasaria_US_LoginAuth_Switch {

    /**
     * Static, so if a second instance is built before the first reply arrives, the first reply is
     * reported to the second listener.
     */
    private static OnCompleteListener mOnCompleteListener;
    private static String userPlatformId;
    /**
     * Used for strings, HTTP and dialogs; static, with the same sharing as the listener.
     */
    private static Context mContext;
    /**
     * Starts as the generic failure string and is replaced by the server's desc field, so a later
     * parse error reports the server text instead.
     */
    private String message;
    /**
     * The server reply code as text; parsed to int for onComplete_Fail, and also read by the 1200
     * dialog's cancel button after LoginCheckResult has returned.
     */
    private String reset;
    /**
     * Assigned inside a UI-thread runnable, so it stays null until that runnable has run;
     * net_execute delivers a reply only when it is non-null.
     */
    private Brasaria_Handler mBrasaria_US_Handler;

    public Brasaria_US_LoginAuth_Switch(Context con, String formId, OnCompleteListener Listener) {
        mContext = con;
        userPlatformId = formId;
        mOnCompleteListener = Listener;

        // The constructor only posts this work and returns, so the handler is built later on the
        // UI thread.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mBrasaria_US_Handler = new Brasaria_Handler();
            }
        });
    }

    /**
     * Checks the URL and builds the body, then starts the request. Each early return reports
     * through the listener and clears IsExecute: code -2 when there is no URL, and code 14 when
     * the body could not be built.
     */
    public void start() {
        String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
        if (IsNull(url)) {
            String tip = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
            mOnCompleteListener.onComplete_Fail(-2, tip);
            IsExecute = false;
            return;
        }

        String params = LoginCheck();
        if (IsNull(params)) {
            String tip = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
            Brasaria_Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
            mOnCompleteListener.onComplete_Fail(14, tip);
            IsExecute = false;
            return;
        }

        net_execute(url, params);
    }

    /**
     * params[0] is the URL and params[1] is the JSON body, in the order start passes them. The
     * callback is set on the handler just before the message is sent, and it routes the reply text
     * to LoginCheckResult.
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
     * Encrypts the body with SecretKey, sends it as jsonStr together with the dk value, and
     * decrypts the reply with the same key. It returns null when there is no reply or on any
     * exception.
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
     * Builds a body with interfaceId 2008, pCode, thirdPlatformId and a thirdParams object copied
     * from every entry of mHashMap_Login. For example, a map {a=1} gives "thirdParams":{"a":"1"}.
     * It returns null if JSON building fails.
     */
    private String LoginCheck() {
        String params = null;
        try {
            JSONObject cjson_params = new JSONObject();
            JSONObject json_ThirdParams = new JSONObject();

            cjson_params.put("interfaceId", "2008");
            cjson_params.put("pCode", getPCode());
            cjson_params.put("thirdPlatformId", isStringNull(userPlatformId));
            for (Iterator mInterator = mHashMap_Login.keySet().iterator(); mInterator.hasNext(); ) {
                String key = (String) mInterator.next();
                String value = (String) mHashMap_Login.get(key);
                json_ThirdParams.put(key, value);
            }
            cjson_params.put("thirdParams", json_ThirdParams);
            Logs.i("info", "LoginCheck  cjson_params.toString() = " + cjson_params.toString());
            params = cjson_params.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            params = null;
        }

        return params;
    }

    /**
     * Branches on the status and reset pair. (1,1200) shows a two-button tip with the server desc,
     * (1,1210) shows the destroy reminder, and (1,1211) shows an exit tip with a local message.
     * (0,1000) is a successful login, and any other pair fails with reset as the code.
     */
    private void LoginCheckResult(String data) {

        Logs.i("info", "LoginCheckResult  data== " + data);
        String result = null;

        // This is the default message used when the reply is missing or cannot be parsed.
        message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));

        // Code -1 covers a missing reply, including network or decryption exceptions swallowed in
        // GetData.
        if (IsNull(data)) {
            Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            mOnCompleteListener.onComplete_Fail(-1, message);
            IsExecute = false;
            return;
        }
        // {"status":"1","reset":"1210","desc":"账号无效禁止登陆"}

        JSONObject json;
        try {
            json = new JSONObject(data);
            result = json.getString("status");
            reset = json.getString("reset");
            message = json.getString("desc");

            // The dialog appears later on the UI thread, so this path returns without calling the
            // listener. Only the cancel button reports failure and clears IsExecute; confirm exits
            // the game.
            if ("1".equals(result) && "1200".equals(reset)) {
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Brasaria_Tip(
                                mContext,
                                false,
                                GetString(mContext, "brasaria_tip_exitgame"),
                                GetString(mContext, "brasaria_tip_backgame"),
                                message,
                                new Brasaria_Tip.OnTipClickListener() {

                                    @Override
                                    public void onClickConfirm() {
                                        exitGame();
                                    }

                                    @Override
                                    public void onClickCancel() {
                                        IsExecute = false;
                                        mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
                                    }
                                }).show();
                    }
                });
                return;
            } else if ("1".equals(result) && "1210".equals(reset)) {
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        new Brasaria_BasePlay_DestoryReminder(mContext).show();
                    }
                });
                return;
            } else if ("1".equals(result) && "1211".equals(reset)) {
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new Brasaria_Tip(
                                mContext,
                                true,
                                GetString(mContext, "brasaria_tip_exitgame"),
                                "",
                                GetString(mContext, "brasaria_new_account_limit_1211_msg"),
                                new Brasaria_Tip.OnTipClickListener() {

                                    @Override
                                    public void onClickConfirm() {
                                        exitGame();
                                    }

                                    @Override
                                    public void onClickCancel() {

                                    }
                                }).show();
                    }
                });
                return;
            } else if ("0".equals(result) && "1000".equals(reset)) {
                // tokenId, userInfo, loginType, id and userName are required. A missing one throws
                // JSONException, which the catch reports as code 13.
                String tokenId = json.getString("tokenId");

                JSONObject user_json = json.getJSONObject("userInfo");
                String deviceUniqueId = user_json.optString("deviceUniqueId", "");
                Logs.i("info", "deviceUniqueId == " + deviceUniqueId);
                // The device id is saved only when the reply holds a non-empty value.
                if (!IsNull(deviceUniqueId)) {
                    SaveDeviceUniqueId(deviceUniqueId);
                }

                // 解析用户绑定信息
                if (json.has("bindInfo")) {
                    JSONObject bindInfo = json.getJSONObject("bindInfo");
                    // The bind map is cleared, while BindEmail and BindAccount are overwritten
                    // only when their keys are present, so absent keys keep values from an earlier
                    // login.
                    Brasaria_BasePlay_Static.mBindMap = null;
                    if (bindInfo.has("emailAccount")) {
                        Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
                    }
                    if (bindInfo.has("userNameAccount")) {
                        Brasaria_BasePlay_Static.BindAccount = bindInfo.getString("userNameAccount");
                    }
                    Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail + ", BindAccount:"
                            + Brasaria_BasePlay_Static.BindAccount);
                    if (bindInfo.has("thirdAccount")) {
                        Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo.getJSONArray("thirdAccount"));
                    }
                }

                String loginType = json.getString("loginType");
                Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);// 渠道用户

                JSONObject userInfo_json = json.getJSONObject("userInfo");
                String userID = userInfo_json.getString("id");
                String userName = userInfo_json.getString("userName");
                Brasaria_Entry_Model.getInstance().userInfo.setUserID(userID);
                Brasaria_Entry_Model.getInstance().userInfo.setUserPlatformId(userPlatformId);
                Brasaria_Entry_Model.getInstance().userInfo.setUserName(userName);
                Brasaria_Entry_Model.getInstance().userInfo.setUserToken(tokenId);
                Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(loginType);
                Brasaria_Entry_Model.getInstance().userInfo.setIsBrasariaUser(false);
                if (json.has("returnJson")) {
                    Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(json.getJSONObject("returnJson"));
                }
                Logs.i("info", "loginType == " + loginType);
                // loginType 0 sends a register event and 9 sends a login event; any other value
                // sends neither.
                if ("0".equals(loginType)) {
                    Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
                } else if ("9".equals(loginType)) {
                    Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                }

                Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();

                // user_json is the userInfo object from the reply. The real userName is already
                // stored above, and here it is blanked in the JSON passed to the listener, which
                // also gets the full reply text as data.
                user_json.put("userName", "");
                user_json.put("data", data);

                // Stays 0 when the reply has no tokenExpireAfter.
                long tokenExpireAfter = 0;
                if (json.has("tokenExpireAfter")) {
                    tokenExpireAfter = json.getLong("tokenExpireAfter");
                }

                Brasaria_BasePlay_Util.SaveLoginSuccessData(tokenId, data, tokenExpireAfter);

                mOnCompleteListener.onComplete_Success(tokenId, user_json.toString());

            } else {
                mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
            }

        } catch (Exception e) {
            // Any exception lands here, including parseInt on a non-numeric reset: reset "abc"
            // gives code 13 with the last message read.
            e.printStackTrace();
            Logs.i("info", "LoginCheckResult, e == " + e);
            mOnCompleteListener.onComplete_Fail(13, message);
        }

        // Reached after success, a generic failure or the catch; the three dialog branches
        // returned earlier.
        IsExecute = false;
    }

    /**
     * U receives the token id and D the userInfo JSON text; num is the failure code and c is the
     * message.
     */
    public static interface OnCompleteListener {
        void onComplete_Success(String U, String D);

        void onComplete_Fail(int num, String c);
    }

    /**
     * Writes under a fixed key in the default shared preferences; commit writes synchronously
     * before returning.
     */
    public synchronized void SaveDeviceUniqueId(String str) {
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
        mEditor.putString("Our_Overseas_DeviceUniqueId", str);
        mEditor.commit();
    }

    /**
     * Maps null to an empty string, so the JSON field is always present.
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
