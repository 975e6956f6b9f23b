/*
 * Declares an abstract adapter for a channel that a subclass fills in. The subclass must implement
 * the lifecycle hooks (start, resume, pause, stop, restart, configuration change, destroy) and the
 * channel operations: init, login, pay, logout, account switch, float frame, user center and
 * charge-info parsing. Every other hook has a default body that does nothing, returns a fixed
 * value or only logs its arguments, so a subclass overrides just what its channel supports. The
 * two nested callback interfaces deliver integer results to their caller.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.tools.android.logs.Logs;

public abstract class Brasaria_Base_Charging {
    /**
     * The default check methods below pass 0, which equals both AsynchronousPay_NO and
     * BindMobile_NO.
     */
    public static final int AsynchronousPay_NO = 0;
    public static final int AsynchronousPay_OK = 1;
    public static final int BindMobile_Fail = 2;
    public static final int BindMobile_NO = 0;
    public static final int BindMobile_Success = 3;
    public static final int BindMobile_skip = 1;
    protected static final String Log_Tag = "Base_Charging";

    public interface Charging_CheckAsynchronousPay_callback {
        void callback(int result);
    }

    public interface Charging_CheckBinding_callback {
        void callback(int result);
    }

    public Brasaria_Base_Charging() {
        super();
    }

    public void attachBaseContext(Context baseContext) {
    }

    public void onBackPressed() {
    }

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void Destroyed();

    public void onNewIntent(Intent intent) {
        Logs.i("info", "onNewIntent()");
    }

    public abstract void onPause();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void onRestart();

    public abstract void onResume();

    public void onSaveInstanceState(Bundle outState) {
    }

    public abstract void onStart();

    public abstract void onStop();

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public abstract void CloseFloatFrame();

    public abstract String GetEnableInterface();

    public abstract void Goto_UserCenter();

    public abstract void Init();

    public abstract boolean Login();

    public abstract boolean Pay();

    public abstract void ShowFloatFrame();

    public abstract void SwitchAccount();

    public abstract void logout();

    /**
     * Both event hooks report false unless a subclass overrides them.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean Action_Pause() {
        return false;
    }

    public abstract boolean Analysis_ChargrInfo(JSONObject chargeInfo);

    /**
     * Concatenating the varargs array logs its default Object string, not its elements; the same
     * holds for the overload below. Both overloads return null by default.
     */
    public String Channel_Spreads(String ...data) {
        Logs.i("info", "Base_Charging Channel_Spreads data =" + data);
        return null;
    }

    public String Channel_Spreads(HashMap<String, Object> value, Object... data) {
        Logs.i("info", "Base_Charging Channel_Spreads data =" + data);
        return null;
    }

    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath, String shareNetUrl) {
        Logs.i("info", "GoSnsShare, thirdType == " + thirdType + ", shareTitle == " + shareTitle + ", shareContent == " + shareContent + ", shareLocalImgPath == " + shareLocalImgPath + ", shareNetUrl == " + shareNetUrl);
    }

    public void sendRoleInfo(int type, String serverid, String rolename, String roleid) {
        Logs.i("info", "sendRoleInfo, type == " + type + ", serverid == " + serverid + ", rolename == " + rolename + ", roleid == " + roleid);
    }

    public void OpenUserAgreement() {
    }

    public boolean openSpecificWebView(String url) {
        return false;
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        Logs.i("info", "Base_Charging onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = " + resultCode + ",data = " + data);
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean Channel_EnableMusic() {
        return true;
    }

    public void Channel_ReplaceOrder() {
        Logs.i("info", "Base_Charging do Channel_ReplaceOrder ");
    }

    /**
     * Invokes the callback at once on the calling thread with 0 (BindMobile_NO), so the caller
     * gets its answer before this method returns. A null callback throws NullPointerException.
     */
    public void Channel_CheckPayBindAccount(Charging_CheckBinding_callback bindcallback) {
        bindcallback.callback(0);
    }

    /**
     * Invokes the callback at once with 0 (AsynchronousPay_NO). As above, a null callback throws
     * NullPointerException.
     */
    public void Channel_CheckAsynchronousPay(Charging_CheckAsynchronousPay_callback callback) {
        callback.callback(0);
    }

    /**
     * The default reports false; a subclass returns true from its own exit handling.
     */
    public boolean Exit() {
        return false;
    }

    /**
     * The default ignores the activity, map and callback and returns false without invoking the
     * callback.
     */
    public boolean ChannelsDispatcher(Activity activity, HashMap<String, Object> value, Brasaria_DispatcherCallBack dispatcherCallBack) {
        return false;
    }
}
