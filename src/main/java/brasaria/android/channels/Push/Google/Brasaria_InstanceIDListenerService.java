/*
 * Fetches the current FCM registration token asynchronously. On success it uploads the token
 * through Brasaria_Google_UpPushToken and also hands it to the Adjust SDK by reflection. The
 * no-argument onNewToken here is an overload, not the service's onNewToken(String) callback, so it
 * runs only when something calls it directly. Unlike Brasaria_Push_Google, it passes the token to
 * Adjust at once, with no flag check and no wait for an Adjust adid. Any reflection failure is
 * logged and swallowed.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_InstanceIDListenerService extends FirebaseMessagingService {
    private static final String TAG_MSG = "Brasaria_InstanceIDListenerService >> ";
    private static final String TAG = "our_push";

    public void onNewToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token request ends here with nothing uploaded and no retry.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Logs.i(TAG, TAG_MSG + "Refreshed token: " + token);
                        sendToken(token);
                        // The token goes to Adjust right after the upload starts, whatever the
                        // our_push_flag meta-data says.
                        setAdjustPushToken(token);
                    }
                });
    }

    private void sendToken(String token) {

        if (!Brasaria_Statics.IsNull(token)) {
            Brasaria_Google_UpPushToken pt = new Brasaria_Google_UpPushToken(Brasaria_InstanceIDListenerService.this, null);
            pt.upToken(token);
        }
    }

    // Passes the token to the Adjust SDK via reflection, if it is present.
    private void setAdjustPushToken(String googletoken) {
        try {
            Class<?> cl = Class.forName("com.adjust.sdk.Adjust");
            // With no stored activity the one-argument setPushToken is used; otherwise the
            // two-argument form receives the activity as its Context.
            if (Brasaria_Entry_Model.mActivity == null) {
                Method method = cl.getDeclaredMethod("setPushToken", String.class);
                // A null receiver is passed because setPushToken is invoked as a static method;
                // getDeclaredMethod finds only methods declared on the Adjust class itself.
                method.invoke(null, googletoken);
            } else {
                Method method = cl.getDeclaredMethod("setPushToken", String.class, Context.class);
                method.invoke(null, googletoken, Brasaria_Entry_Model.mActivity);
            }
        } catch (ClassNotFoundException e) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken ClassNotFoundException : " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken NoSuchMethodException : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken IllegalAccessException : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken IllegalArgumentException : " + e.getMessage());
        } catch (InvocationTargetException e) {
            // This wraps an exception thrown inside Adjust's method, so getMessage here may be
            // null, and the real error is in getCause().
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken InvocationTargetException : " + e.getMessage());
        } catch (Exception e) {
            // This catch-all keeps any other failure from escaping into the token task's
            // completion callback.
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken Exception : " + e.getMessage());
        }
    }
}
