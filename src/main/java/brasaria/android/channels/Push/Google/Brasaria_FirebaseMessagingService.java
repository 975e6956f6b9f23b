/*
 * Handles incoming Firebase Cloud Messaging callbacks. For each message it reads the our_push_flag
 * manifest meta-data. When the flag is false and the message has a data payload, it copies that
 * payload into a JSON object, tags it with a push channel ID and passes it to
 * Brasaria_Push_Notification for display. Notification payloads are only logged. A refreshed token
 * goes to Brasaria_Google_UpPushToken for upload, and the flag is read again on every message
 * rather than cached.
 */
package brasaria.android.channels.Push.Google;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.channels.Push.ui.Brasaria_Push_Notification;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG_MSG = "Brasaria_FirebaseMessagingService >> ";
    private static final String TAG = "our_push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logs.i(TAG, TAG_MSG + "From: " + remoteMessage.getFrom());

        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag defaults to false when the key is absent, so data messages are shown unless the
        // manifest sets it to true.
        boolean brasariaPushFlag = appInfo.metaData.getBoolean("our_push_flag", false);
        Logs.i(TAG, TAG_MSG + "brasariaPushFlag= " + brasariaPushFlag);

        Logs.i(TAG, TAG_MSG + "brasariaPush getData size= " + remoteMessage.getData().size());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0 && !brasariaPushFlag) {
            // Runs only when the flag is false; with the flag true, data messages are logged but
            // not displayed by this service.
            showNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logs.i(TAG, TAG_MSG + "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    private void showNotification(Map<String, String> value) {
        // Each entry of the data map becomes a string member of the JSON object sent to the
        // notification builder.
        JSONObject obj = new JSONObject(value);
        try {
            // If the incoming data already has a pushChannelID key, this put replaces its value.
            obj.put("pushChannelID", "210339000214000051014300");//增加Google推送标识
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logs.i(TAG, TAG_MSG + "收到一条推送 value : " + value.toString());
        Brasaria_Push_Notification pay_notification = new Brasaria_Push_Notification(this);
        pay_notification.setNotification("1", obj);
    }

    @Override
    public void onNewToken(String newToken) {
        Logs.d(TAG, "Refreshed token: " + newToken);
        // This is the service's FCM token-refresh callback, so every new token is forwarded for
        // upload.
        sendToken(newToken);
    }

    private void sendToken(String token) {
        if (!Brasaria_Statics.IsNull(token)) {
            // The callback is null, so the upload's success or failure is not reported back to
            // this service.
            Brasaria_Google_UpPushToken pt = new Brasaria_Google_UpPushToken(this, null);
            pt.upToken(token);
        }
    }
}
