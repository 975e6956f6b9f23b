/*
 * Defines the contract every analytics channel implements: setup through Init, event logging
 * through SendAnalyticsInfoLog, teardown, and forwarding of activity lifecycle, configuration,
 * new-intent and activity-result callbacks. Channel_Spreads is the only non-abstract hook, and it
 * returns null unless a subclass overrides it.
 */
package brasaria.android.channels.Analytics.Base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

public abstract class Brasaria_Analytics_Base {

    /**
     * This is a shared tag visible to subclasses; the appsflyer subclass logs under its own tags
     * instead.
     */
    protected static final String Log_Tag = "Analytics_Base_Charging";

    public abstract void Init(Context context);

    public String Channel_Spreads(String... data) {
        return null;
    }

    public abstract void Destroyed();

    public abstract void SendAnalyticsInfoLog(Context context, String logKey, String ourpalmkey, HashMap<String, Object> logValue);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);
}
