/*
 * Google push channel plugin built on Brasaria_Base_Push. Init reads the our_push_flag meta-data
 * into mBrasariaPushFlag and asks Firebase for the current token. When the token arrives and is
 * not null, it is uploaded through Brasaria_Google_UpPushToken, and if the flag is true a
 * background thread waits for an Adjust adid before handing the token to Adjust by reflection. The
 * same key means the opposite in Brasaria_FirebaseMessagingService: there, true stops data
 * messages from being shown, while here true turns on the Adjust handoff. The lifecycle and
 * activity hooks only log.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Google extends Brasaria_Base_Push {

    /**
     * Set in Init before the token request starts, so the completion callback always sees the
     * value read from the manifest.
     */
    private boolean mBrasariaPushFlag;
    private final static String TAG_MSG = "Brasaria_Push_Google >> ";
    private static final String TAG = "our_push";

    public Brasaria_Push_Google() {

    }

    @Override
    public void Init(final Context mContext) {
        Logs.i(TAG, TAG_MSG + "Init");

        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An absent key gives false, which skips the Adjust handoff below.
        mBrasariaPushFlag = appInfo.metaData.getBoolean("our_push_flag", false);
        Logs.i(TAG, TAG_MSG + "brasariaPushFlag= " + mBrasariaPushFlag);

        // The listener is added without an executor, so it runs on the main thread once the token
        // task completes.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new FCM registration token
                String googletoken = task.getResult();
                Logs.i(TAG, TAG_MSG + "Init googletoken = " + googletoken);
                if (!Brasaria_Statics.IsNull(googletoken)) {
                    // mContext is the final Init parameter, captured by this callback and used for
                    // the upload.
                    Brasaria_Google_UpPushToken pt = new Brasaria_Google_UpPushToken(mContext, null);
                    pt.upToken(googletoken);
                    // Adjust gets the token only when the flag is true, and only after the upload
                    // has been started.
                    if (mBrasariaPushFlag) {
                        setAdjustPushToken(googletoken);
                    }

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Like the other lifecycle hooks below, this one only logs, since the channel keeps no
        // per-activity state.
        Logs.i(TAG, TAG_MSG + "onCreate");
    }

    @Override
    public void Destroyed() {
        Logs.i(TAG, TAG_MSG + "Destroyed");
    }

    @Override
    public void onStart() {
        Logs.i(TAG, TAG_MSG + "onStart");
    }

    @Override
    public void onResume() {
        Logs.i(TAG, TAG_MSG + "onResume");
    }

    @Override
    public void onPause() {
        Logs.i(TAG, TAG_MSG + "onPause");
    }

    @Override
    public void onStop() {
        Logs.i(TAG, TAG_MSG + "onStop");
    }

    @Override
    public void onRestart() {
        Logs.i(TAG, TAG_MSG + "onRestart");
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        Logs.i(TAG, TAG_MSG + "onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logs.i(TAG, TAG_MSG + "onNewIntent");
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode,
                                           Intent data) {
        Logs.i(TAG, TAG_MSG + "onActivityResultBrasariaPay");
    }

    @Override
    public void Channel_Spreads(HashMap<String, Object> map) {
        Logs.i(TAG, TAG_MSG + "Channel_Spreads");
    }

    // Waits for the Adjust adid (up to 10 tries, 2 s apart) before handing the token to Adjust.
    private void setAdjustPushToken(final String googletoken) {
        // The retries run on their own thread because Thread.sleep would otherwise block the
        // main-thread caller for up to 20 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sleep comes before each check, so the first check is at 2 s and the last at
                // 20 s (10 × 2000 ms); if no adid appears by then, the loop ends silently.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(2000);
                        String adid = Brasaria_Statics.getAdjustAdid();
                        if (!Brasaria_Statics.IsNull(adid)) {
                            Class<?> cl = Class.forName("com.adjust.sdk.Adjust");
                            // The overload choice is the same as in
                            // Brasaria_InstanceIDListenerService: one argument without a stored
                            // activity, token plus activity otherwise.
                            if (Brasaria_Entry_Model.mActivity == null) {
                                Method method = cl.getDeclaredMethod("setPushToken", String.class);
                                method.invoke(null, googletoken);
                            } else {
                                Method method = cl.getDeclaredMethod("setPushToken", String.class, Context.class);
                                method.invoke(null, googletoken, Brasaria_Entry_Model.mActivity);
                                Logs.i(TAG, TAG_MSG + "adjust setPushToken");
                            }
                            // After one successful handoff the thread exits, so the token is set
                            // at most once per Init.
                            return;
                        }

                    } catch (Exception e) {
                        Logs.i(TAG, TAG_MSG + "setAdjustPushToken Exception : " + e.getMessage());
                        // Any exception stops all further tries, including a missing Adjust class,
                        // a missing method or an interrupted sleep.
                        break;
                    }
                }
            }
        }).start();
    }
}
