/*
 * Bridges Unity script calls to the Brasaria SDK and sends SDK results back through
 * Unity3DCallback. SetActivity stores the Activity that most SDK calls here use. initData then
 * registers the spreads and account listeners, starts SDK init and reads which account features
 * are enabled. A successful init sets isInitSuccess, which Login and SwitchAccount check. Login
 * polls agreePrivacy, which the spreads listener sets, before it calls the SDK login. Login and
 * account-switch results fill static session fields that reach Unity as a pipe-separated string.
 */
package com.evdetix.shtm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Static bridge between the Unity side and the Brasaria SDK; every SDK call goes through the
 * Activity set by SetActivity, so that must run before initData or any other method here.
 */
public class MeltatecUtils {
    /**
     * Used only by the init success and init failure log lines.
     */
    public static final String LOG_TAG = "Brasaria_GameEntry";

    /**
     * Written only by the init listener callbacks. While it is false, Login and SwitchAccount just
     * return, so a call made before Brasaria_InitSuccess is dropped rather than queued.
     */
    public static boolean isInitSuccess = false;
    public static boolean isInitCallback = true;

    // 是否可以打開個人中心 | 是否可以登出 | 是否可以切換帳號
    public static boolean cangocenter;
    /**
     * Filled from the Brasaria_GetEnableInterface JSON at the end of initData. A key missing from
     * that JSON stops parsing, so the flags not yet reached keep their earlier value, which starts
     * as false.
     */
    public static boolean canlogout;
    public static boolean canswitchaccount; // 是否可以切換帳號

    /**
     * Written by both login success and a successful account switch. If userData lacks a key, that
     * field and the ones after it keep their previous values.
     */
    public static String Brasaria_UID;// 昇游SDK用户ID
    public static String Brasaria_UNAME;// 昇游SDK用户名
    public static String Brasaria_Token;// 昇游SDK TokenID
    /**
     * Set to the ssid by both order success and payment success, so it holds the ssid of the
     * latest such event.
     */
    public static String Brasaria_OrderId;// 昇游SDK統一訂單号
    public static String Brasaria_UserName;// 昇游SDK用戶渠道用戶名
    public static String Brasaria_UserId;// 昇游SDK用戶渠道編號

    /**
     * Empty until the first login success copies these values from the SDK. An account switch does
     * not refresh them and reuses the login-time values.
     */
    public static String serviceId = "";// 客服系統serviceId
    public static String userPlatformId = "";// 渠道ID
    /**
     * Passed to Brasaria_Init, so a change only takes effect if it is made before initData runs.
     */
    public static String gameVer = "1.0.0";// 遊戲版本名稱
    public static String gameResVer = "0001";// 遊戲版本號
    public static String serviceCode = "";// loginToken字段
    public static String channelId = "";// 渠道id
    public static String deviceGroupId = "";
    public static String localeId = "";
    public static String opId = "";

    // 角色信息设置
    public static String ServerName = "游戏1服";
    /**
     * Role defaults sent by the account-switch callback. Nothing here updates them, because
     * UploadRoleInfo sends its own arguments instead.
     */
    public static String ServerId = "001";
    public static String RoleName = "测试角色";
    public static String RoleId = "1000";
    public static String RoleLv = "1";
    public static String RoleVipLv = "1";

    /**
     * Null until SetActivity runs. Each getInstance(mActivity) call uses it, and so does finish()
     * in Brasaria_ExitGame.
     */
    private static Activity mActivity;

    /**
     * Replaces the stored Activity, so every later SDK call here uses the new one.
     */
    public static void SetActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Registers the spreads callback before Brasaria_Init, so the privacy result can arrive during
     * init and set agreePrivacy before Login polls it.
     */
    public static void initData() {
        // 設定遊戲廣告接收接口,遊戲启动时调用此方法
        Brasaria_Entry.getInstance(mActivity).Brasaria_SetSpreadsCallBack(
                new Brasaria_SpreadsCallBack() {
                    @Override
                    public void Brasaria_Spreads(String id, String... args) {

                        Logs.i("info", "  Brasaria_Spreads  id = " + id);
                        // 隐私协议结果：args[0] 为 "2" 时退出游戏，否则视为已同意
                        if (id.equals("OpenPrivacyProtocol")) {
                            // Any value other than "2", including an empty one or no argument,
                            // counts as agreement.
                            if (args.length > 0 && "2".equals(args[0])) {
                                // Declining consent leaves agreePrivacy false, so a running poll
                                // keeps waiting while the SDK handles the exit request.
                                Exit();
                            } else {
                                // Nothing here resets it to false, so every later Login call goes
                                // ahead at its first 200 ms check.
                                agreePrivacy = true;
                            }
                        }

                        // Runs for every spreads id, not only the privacy one, when at least one
                        // argument is given.
                        if (args.length > 0) {
                            Logs.i("info", "arg[0]" + args[0]);
                        }
                    }
                });

        // The listener passed here receives every later login, logout, init, exit and
        // account-switch event, not only the init result.
        Brasaria_Entry.getInstance(mActivity).Brasaria_Init(
                "1", gameVer, gameResVer,
                new Brasaria_CallBackListener() {
                    @Override
                    public void Brasaria_LoginFail(int resultCode) {
                        Logs.i("info", "MainActivity, Brasaria_LoginFail code == "
                                + resultCode);
                        // For example, code 204 sends status 1 with empty data to Unity, while
                        // code 205 sends nothing at all.
                        if (resultCode != 205) {// SDK中UI层取消登录不需要回调
                            Unity3DCallback.doLoginResultCallback(1, 0, "");
                        }
                    }

                    @Override
                    public void Brasaria_LoginSuccess(String tokenId,
                                                     String userData) {
                        // Cancels the privacy poll so it cannot call Brasaria_Login a second time
                        // after login has already succeeded.
                        stopPrivacyPolling();

                        Logs.i("info", "MainActivity, tokenId == " + tokenId
                                + ", user data == " + userData);
                        // 當SDK登入成功後，獲取UID(用户ID) UserName(用户名) TokenId(成功登录授权访问sdk给的凭证)
                        Brasaria_Token = tokenId;

                        try {
                            // userData is expected to be a JSON object with string keys id and
                            // userName. On a parse error or a missing key the trace is printed and
                            // the steps below still run, so Unity still gets a success message
                            // carrying whatever UID was stored before.
                            JSONObject obj = new JSONObject(userData);
                            Brasaria_UID = obj.getString("id");
                            Brasaria_UNAME = obj.getString("userName");
                            // Set to the same fixed value on every successful parse.
                            userPlatformId = "0001";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // These SDK getters are read again on every login success, but not on an
                        // account switch.
                        serviceId = Brasaria_Entry.getInstance(mActivity)
                                .getServiceId();
                        serviceCode = Brasaria_ServiceCode_Entry.getInstance(mActivity).Brasaria_getServiceCode("");
                        channelId = Brasaria_Entry.getInstance(mActivity)
                                .getChannelId();
                        deviceGroupId = Brasaria_Entry.getInstance(mActivity)
                                .getDeviceGroupId();
                        localeId = Brasaria_Entry.getInstance(mActivity)
                                .getLocaleId();
                        opId = Brasaria_Entry.getInstance(mActivity).getOpId();
                        // With UID "42", token "t", serviceId "s" and serviceCode "c", data
                        // becomes "42|t|0|s|c". The third field is always the literal 0.
                        Unity3DCallback.doLoginResultCallback(0, 0, Brasaria_UID + "|" + tokenId + "|" + 0 + "|" + serviceId + "|" + serviceCode);
                    }

                    @Override
                    public void Brasaria_LogoutSuccess() {
                        Unity3DCallback.doLogoutCallback(0, 0, "");
                    }

                    @Override
                    public void Brasaria_LogoutFail(int arg0) {
                        Unity3DCallback.doLogoutCallback(1, 0, "");
                    }

                    @Override
                    public void Brasaria_InitFail(int code) {
                        // After this, Login and SwitchAccount stay inert unless initData runs
                        // again and init then succeeds.
                        isInitSuccess = false;
                        Log.d(LOG_TAG, "MainActivity.onCreate()初始失敗");
                        Unity3DCallback.doInitResultCallback(1, code, "Init Fail");
                    }

                    @Override
                    public void Brasaria_InitSuccess() {
                        isInitSuccess = true;
                        Log.d(LOG_TAG, "MainActivity.onCreate()初始化成功");
                        Unity3DCallback.doInitResultCallback(0, 0, "Init Success");
                    }

                    @Override
                    public void Brasaria_ExitGame() {
                        // Unity is notified first, and then the stored Activity is finished, so
                        // mActivity must still be set at this point.
                        Unity3DCallback.doExitGameCallback(0, 0, "exit game");
                        mActivity.finish();
                    }

                    @Override
                    public void Brasaria_SwitchingAccount(boolean isSuccess,
                                                         String tokenId, String userData) {
                        if (!isSuccess) {
                            Unity3DCallback.doSwitchAccountCallback(1, 0, "");
                        } else {
                            // Token and user fields are updated the same way as on login.
                            // serviceId and serviceCode keep their login-time values in the
                            // strings sent below.
                            Brasaria_Token = tokenId;
                            try {
                                JSONObject obj = new JSONObject(userData);
                                Brasaria_UID = obj.getString("id");
                                Brasaria_UNAME = obj.getString("userName");
                                userPlatformId = "0001";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Game info is sent with type 1 and then with type 2. Both calls use
                            // the static role defaults, not any role sent through UploadRoleInfo.
                            Brasaria_Entry.getInstance(mActivity).Brasaria_SetGameInfo(
                                    1, ServerName,
                                    ServerId, RoleName, RoleId, RoleLv,
                                    RoleVipLv);
                            Brasaria_Entry.getInstance(mActivity).Brasaria_SetGameInfo(
                                    2, ServerName,
                                    ServerId, RoleName, RoleId, RoleLv,
                                    RoleVipLv);

                            // A login result and a switch result are sent with the same data
                            // string, so Unity code listening for either type sees the new
                            // account.
                            Unity3DCallback.doLoginResultCallback(0, 0, Brasaria_UID + "|" + Brasaria_Token + "|" + 0 + "|" + serviceId + "|" + serviceCode);
                            Unity3DCallback.doSwitchAccountCallback(0, 0, Brasaria_UID + "|" + Brasaria_Token + "|" + 0 + "|" + serviceId + "|" + serviceCode);
                        }

                    }
                });

        // 是否可用： 可用"Enabled", 不可用"Disabled"
        String enable = Brasaria_Entry.getInstance(mActivity)
                .Brasaria_GetEnableInterface();
        Logs.i("info", "enable == " + enable);
        // 更具返回值判斷按鈕是否可點選
        try {
            // Expects an object with UserCenter, SwitchAccount and Logout keys. getString throws
            // on a missing key, which skips the rest. For example, a missing SwitchAccount leaves
            // both canswitchaccount and canlogout unchanged.
            JSONObject obj = new JSONObject(enable);
            if ("Enabled".equals(obj.getString("UserCenter"))) {
                cangocenter = true;
                Log.d("info","cangocenter = true");
            } else {
                cangocenter = false;
            }

            if ("Enabled".equals(obj.getString("SwitchAccount"))) {
                canswitchaccount = true;
                Log.d("info","canswitchaccount = true");
            } else {
                canswitchaccount = false;
            }

            if ("Enabled".equals(obj.getString("Logout"))) {
                canlogout = true;
                Log.d("info","canlogout = true");
            } else {
                canlogout = false;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Created again by each startPrivacyPolling call, and null until Login first runs after a
     * successful init.
     */
    private static Handler privacyHandler;
    private static Runnable privacyCheckRunnable;

    /**
     * Set by the spreads listener and read by the poll on each 200 ms tick.
     */
    public static boolean agreePrivacy;


    /**
     * Asks the SDK on every call instead of returning the cached serviceId field.
     */
    public static String GetServiceId() {
        return Brasaria_Entry.getInstance(mActivity).getServiceId();
    }

    public static void EmailLogin() {
        Log.d("info", "EmailLogin");
        // Uses the SDK model's Activity field, not the one stored by SetActivity.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowSwitchEmail");
    }

    // 登入
    public static void Login() {
        // Before a successful init this only logs, and the caller has to call Login again later.
        if (isInitSuccess) {
            Log.d("info", "登錄成功");
            startPrivacyPolling();// 開始隱私協議檢查
        } else {
            Log.d("info", "初始化失敗：無法登錄");
        }
    }

    /**
     * Each call first stops any poll started earlier, then replaces the handler and runnable
     * fields. The poll keeps running every 200 ms until consent arrives,
     * and stops after it calls Brasaria_Login once.
     */
    private static void startPrivacyPolling() {
        // Stopping first keeps two polls from running when Login is called twice.
        stopPrivacyPolling();
        // Bound to the main looper, so both the check and Brasaria_Login run on the UI thread
        // whichever thread calls Login.
        privacyHandler = new Handler(Looper.getMainLooper());
        privacyCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Once consent is set the runnable does not post itself again, so polling ends
                // after this single login call.
                if (agreePrivacy) {
                    Log.d("info", "用户已同意隐私协议，开始登录");
                    Brasaria_Entry.getInstance(mActivity).Brasaria_Login();
                } else {
                    // 不允许直接调用登录，等待
                    privacyHandler.postDelayed(this, 200); // 每200ms再檢查
                }
            }
        };
        privacyHandler.postDelayed(privacyCheckRunnable, 200); // 初始延遲
    }



    public static void stopPrivacyPolling() {
        if (privacyHandler != null && privacyCheckRunnable != null) {
            // Only removes pending posts and leaves both fields set, so a repeated call just logs
            // again.
            privacyHandler.removeCallbacks(privacyCheckRunnable);
            Log.d("info", "已终止隐私协议轮询");
        }
    }


    public static void UserFeedback() {
        Log.d("info", "打开客服");
        // 遊戲回饋
        try {
            // The params object is turned into a string and passed as the second spreads argument.
            // customData is nested as a JSON string, not as an object.
            JSONObject params = new JSONObject();
            // AIHelp 後台的入口標識
            params.put("entranceId", "dmenglobal");

            params.put("userTags", "");

            // customData 為自定義參數
            JSONObject customData = new JSONObject();
            customData.put("baseLevel", "123");
            customData.put("loadingProgress", "25"); // 遊戲讀取進度

            params.put("customData", customData.toString());

            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(
                    "aihelp_openServiceDialog", params.toString());

        } catch (Exception e) {
            // Any failure, including a JSONException from put, is only logged, and the dialog is
            // not opened if the error comes before the spreads call.
            Log.d("info", e.getMessage());
        }
    }

    public static void DeleteAccount() {
        Log.d("info", "删除账号");

        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo");

    }

    public static void Logout() {

        // Does not check canlogout. The result arrives through the logout callbacks registered in
        // initData.
        Brasaria_Entry.getInstance(mActivity).Brasaria_Logout();

    }

    public static void SwitchAccount() {
        Log.d("info", "切換賬號：。。。。");
        // If either check fails, nothing is sent to the SDK or to Unity, so no switch callback
        // ever arrives.
        if (isInitSuccess && canswitchaccount) {// 判断是否初始化成功,判断是否可切換帳號
            Log.d("info", "切換賬號：可以");
            Brasaria_Entry.getInstance(mActivity).Brasaria_SwitchAccount();
        }
    }

    public static void UploadRoleInfo(String functionType, String areaId,
                                      String areaName, String roleName, String roleId, String roleLevel,
                                      String vipLevel, String itemName, String itemId, String functionId) {

        // functionType must be a decimal integer string, so "2" sends 2 while "" throws
        // NumberFormatException. areaName goes before areaId, in the same order the switch
        // callback uses.
        Brasaria_Entry.getInstance(mActivity).Brasaria_SetGameInfo(
                Integer.parseInt(functionType), areaName, areaId, roleName,
                roleId, roleLevel, vipLevel);
    }

    public static void UserCenter() {
        // Does nothing when the center is disabled or when initData never set the flag.
        if (cangocenter) {
            Log.d("info", "进入用户中心");

            Brasaria_Entry.getInstance(mActivity).Brasaria_GoCenter();
        }
    }

    static public void Pay(String cpOrderID, String productName, String serverInfo, String roleName
            , String roleInfo, int payFee, int exchangeRate, String itemIDName
            , String itemId, String curencyType) {

        // Normally becomes {"package_id":"1001"}. If building that throws, the empty string is
        // passed instead.
        String packageJson = ""; // packageJson 参数
        try {
            JSONObject packageObj = new JSONObject();
            packageObj.put("package_id", "1001");
            packageJson = packageObj.toString();
        } catch (Exception e) {
        }

        // payFee and exchangeRate are sent as decimal strings, so 600 becomes "600". Only payment
        // success or payment failure reports to Unity.
        Brasaria_Entry.getInstance(mActivity).Brasaria_Pay(cpOrderID,
                String.valueOf(payFee), String.valueOf(exchangeRate),
                productName, roleName, serverInfo,
                "http://pay-callback.example/game_login/chargeAndroidZQ.py", //充值成功/取消 通知支付CB的地址
                roleInfo
                , new Brasaria_PaymentCallBack() {

                    @Override
                    public void Brasaria_PaymentSuccess(int code, String ssid, String channelOrderId, String pbid) {
                        Log.d("info", "Brasaria_PaymentSuccess ssid == " + ssid + ", channelOrderId = " + channelOrderId + " , pbid = " + pbid);
                        Brasaria_OrderId = ssid;

                        Unity3DCallback.doPayCallback(0, 0, "");
                    }

                    @Override
                    public void Brasaria_PaymentFail(int code, String ssid, String channelOrderId, String pbid) {
                        Log.i("info", "Brasaria_PaymentFail code = " + code + "ssid == " + ssid + ", channelOrderId = " + channelOrderId + " , pbid = " + pbid);
                        Unity3DCallback.doPayCallback(1, 0, "");
                    }

                    @Override
                    public void Brasaria_OrderSuccess(int code, String ssid, String channelOrderId, String pbid) {
                        Logs.i("info", "Brasaria_OrderSuccess code = " + code + "ssid == " + ssid + ", channelOrderId = " + channelOrderId + " , pbid = " + pbid);
                        // Records the ssid but sends nothing to Unity.
                        Brasaria_OrderId = ssid;
                    }
                }, "", "", "", "", "", packageJson);
    }

    public static void Exit() {

        // Passes true to the SDK exit call. Unity is told of an exit only through the listener's
        // Brasaria_ExitGame callback.
        Brasaria_Entry.getInstance(mActivity).Brasaria_ExitGame(true);

    }

    // 是否可以登出
    static public boolean isLogoutEnable() {
        // These getters return the flags read at the end of initData.
        return canlogout;
    }

    // 是否可以切換帳號
    static public boolean isSwitchAccountEnable() {
        return canswitchaccount;
    }

    // 是否可以打開個人中心
    static public boolean isUserCenterEnable() {
        return cangocenter;
    }

    public static void SetLogState() {
        // Turns SDK logging on, and nothing here turns it off again.
        Brasaria_Entry.getInstance(mActivity).SetLogs(true);
    }

    // 四方數據上報
    public static void LogEvent(String roleName, HashMap<String, String> map) {

        // Copies the entries into a new map for the SDK. A null map sends an empty one.
        HashMap<String, String> senddata = new HashMap<String, String>();
        if (map != null) {

            for (Map.Entry<String, String> entrys : map.entrySet()) {
                senddata.put(entrys.getKey(), entrys.getValue());
            }
        }

        Brasaria_Entry.getInstance(mActivity).Brasaria_SendAnalyticsInfoLog(
                roleName, senddata);
    }

    /**
     * Returns defaultValue for null, empty or unparsable text. For example, "3.5" gives 3.5 and
     * "abc" gives the default.
     */
    public static double convertToDouble(String str, double defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(str);

        } catch (Exception e) {
        }

        return defaultValue;
    }


}
