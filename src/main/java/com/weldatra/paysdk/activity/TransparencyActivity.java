/*
 * The static instance lets other code reach the live screen. startLogin sets FlagControl.isStart
 * before finishing, so the flag is already true once the screen goes away.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.weldatra.open.FlagControl;

/**
 * The invisible screen that holds the SDK's start (update check, floating-window set-up) until the
 * login goes on.
 */
public class TransparencyActivity extends Activity {
    public static TransparencyActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public void closeActivity() {
        finish();
    }

    /** The start is over: the login may begin. */
    public void startLogin() {
        FlagControl.isStart = true;
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this screen, so a newer screen created before this
        // one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
    }
}
