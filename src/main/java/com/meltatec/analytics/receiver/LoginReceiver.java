/*
 * Handles the local login broadcast: a non-empty sdk_user_id extra is passed to the analytics
 * singleton as the user id, while a missing or empty one triggers ReceiverManager's identifier
 * broadcast instead.
 */
package com.meltatec.analytics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meltatec.analytics.GameAnalytics;

public class LoginReceiver extends BroadcastReceiver {

    public static final String TAG = LoginReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {

        String userId = intent.getStringExtra("sdk_user_id");
        if (!TextUtils.isEmpty(userId)) {
            GameAnalytics.getInstance().setUserId(userId);
        }else {
            ReceiverManager.sendAdjustBroadcast(context);
        }
    }
}
