/*
 * Keeps one shared LoginReceiver registered with LocalBroadcastManager for the login action, and
 * builds the identifier broadcast that LoginReceiver falls back to. Registration state lives in a
 * static flag, so repeated register calls are ignored until an unregister resets it.
 * sendAdjustBroadcast reads the android id at once, then builds and sends the broadcast from
 * inside the Google ad id callback.
 */
package com.meltatec.analytics.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.meltatec.analytics.R;

public class ReceiverManager {

    public static LoginReceiver localReceiver = new LoginReceiver();
    /**
     * Read by both register and unregister; register sets it before registering, so a second call
     * returns without touching LocalBroadcastManager.
     */
    public static boolean isRegister = false;

    public static void registerLoginReceiver(Context context){
        if (!isRegister) {
            isRegister = true;
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.evdetix.adjust.LOGIN_BROADCAST");
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        }
    }


    /**
     * 读取 Adjust 的 adid、Google 广告 ID 和 android_id，
     * 连同 adjust_app_token 通过本地广播发出
     */
    public static void sendAdjustBroadcast(final Context context){
        try {
            // Read before the ad id lookup and captured by the callback, so it is resolved on the
            // calling thread rather than inside the callback.
            final String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {

                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent it = new Intent("com.evdetix.adjust.ADJUST_BROADCAST");
                    String adjustToken = context.getResources().getString(R.string.adjust_app_token);
                    // Read when the callback runs, so it reflects Adjust's adid at that moment,
                    // not at the time sendAdjustBroadcast was called.
                    String creadAdid = Adjust.getAdid();
                    it.putExtra("adjust_token", adjustToken);
                    it.putExtra("adid", creadAdid);
                    it.putExtra("googleId", googleAdId);
                    it.putExtra("androidId", androidId);

                    localBroadcastManager.sendBroadcast(it);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void unRegisterLoginReceiver(Context context){
        // Skipped when not registered, so an unregister without a prior register never reaches
        // unregisterReceiver.
        if (isRegister) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.unregisterReceiver(localReceiver);
            isRegister = false;
        }
    }


}
