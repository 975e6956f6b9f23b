package com.evdetix.shtm;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Sends SDK results to the Unity GameObject "MainControl" as JSON {callbackType, status, code,
 * data}; status 0 means success and 1 means failure.
 */
public class Unity3DCallback {
    private static final String TAG = "Unity3DCallback";

    public static final String CALLBACKTYPE_Brasaria_Init = "MeltatecInit"; //监听昇游SDK 初始化回调
    public static final String CALLBACKTYPE_Brasaria_Login = "MeltatecLogin"; //监听昇游SDK 登录回调
    public static final String CALLBACKTYPE_Brasaria_Logout = "MeltatecLogout"; //监听昇游SDK 登出回调
    public static final String CALLBACKTYPE_Brasaria_SwitchAccount = "SwitchAccount"; //监听昇游SDK 切换账号回调
    public static final String CALLBACKTYPE_Brasaria_Pay = "MeltatecPay"; //当玩家在游戏里执行充值动作后触发该回调
    public static final String CALLBACKTYPE_Brasaria_ExitGame = "ExitGame"; //监听昇游SDK 退出游戏方法

    protected static final int RETURN_OK = 0; //操作成功
    protected static final int RETURN_FAIL = 1; //操作失败

    /**
     * Errors are logged and swallowed, so a failed send never reaches the SDK callback thread.
     */
    public static void callback(String callbackType, int status, int code, Object data) {

        try {
            JSONObject root = new JSONObject();
            root.put("callbackType", callbackType);
            root.put("status", status);
            root.put("code", code);
            root.put("data", data);
            unity3dSendMessage(root.toString());

        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * 当CP完成初始化后调用
     */
    public static void doInitResultCallback(int status, int code, String data) {
        callback(CALLBACKTYPE_Brasaria_Init, status, code, data);
        // The extra message is sent only for a successful init.
        if (status == 0) {
            UnityPlayer.UnitySendMessage("MainControl", "OnSDKInitCallback", "Init");
        }
    }

    /**
     * 对应的接口方法：Brasaria_Login()
     * 这个接口执行后，用户操作的结果由本回调返回.
     * status 为 0 时 data带: UID|token|0|serviceId|serviceCode
     */
    public static void doLoginResultCallback(int status, int code, String data) {
        callback(CALLBACKTYPE_Brasaria_Login, status, code, data);
    }


    /**
     * 对应的接口方法: Brasaria_Logout()
     * 此接口SDK接完成后，用户操作的结果由本回调返回
     */
    public static void doLogoutCallback(int status, int code, String data) {
        callback(CALLBACKTYPE_Brasaria_Logout, status, code, data);
    }

    /**
     * 对应的接口方法：Brasaria_SwitchAccount()
     * 此接口执行完成后切换账号的结果由本回调返回
     * status 为 0 时 data带: UID|token|0|serviceId|serviceCode
     */
    public static void doSwitchAccountCallback(int status, int code, String data) {
        callback(CALLBACKTYPE_Brasaria_SwitchAccount, status, code, data);

    }

    /**
     * 当玩家在游戏里执行充值动作后触发该回调
     * For callback when the game clicks on charge
     * status : 0,充值成功 | Charged successfully
     *          1,充值失败 | Charged failed
     */
    public static void doPayCallback(int status, int code, String data) {
        // callback already catches Throwable, so this outer catch only adds to it.
        try {
            callback(CALLBACKTYPE_Brasaria_Pay, status, code, data);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void doExitGameCallback(int status, int code, String data) {
	callback(CALLBACKTYPE_Brasaria_ExitGame, status, code, data);
    }

    /**
     * Goes to OnMeltatecAndroidCallback; the method name must match the script on MainControl.
     */
    public static void unity3dSendMessage(String message) {
        Log.d(TAG, "send message to Unity3D, message data=" + message.toString());
        UnityPlayer.UnitySendMessage(
                "MainControl", "OnMeltatecAndroidCallback"
                , message);
    }
}
