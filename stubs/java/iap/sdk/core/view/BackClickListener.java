/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.view;

import android.app.Activity;
import android.view.View;

import com.xiaomi.billingclient.ui.ClientExtraWebActivity;

/** The page's back arrow: the page's own back step, else it closes. */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof ClientExtraWebActivity) {
            ((ClientExtraWebActivity) activity).goBack();
        } else {
            activity.finish();
        }
    }
}
