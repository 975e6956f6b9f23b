/*
 * Asks the user center for a device unique id and passes it, together with the parsed reply, to
 * the owner's callback once the base class's shared checks have passed.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Account_Net_DeviceUniqueId extends Brasaria_Account_BaseNet {

    /**
     * The only field in the request JSON.
     */
    protected static final String interfaceId = "0052";

    public Brasaria_Account_Net_DeviceUniqueId(Context context, Account_Net_callback callback) {
        super(context, callback);
    }

    /**
     * Returns without sending anything when IsUrl fails, since IsUrl has already reported mark -2.
     * Any exception or stack overflow raised while building or starting the request is caught and
     * ignored.
     */
    public void GetDeviceUniqueId() {
        try {
            if (!IsUrl())
                return;
            // This default text is replaced by desc once a reply is parsed.
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");

            JSONObject object = new JSONObject();
            try {
                object.put("interfaceId", interfaceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String params = object.toString();
            net_execute(params);
        } catch (StackOverflowError e) {

        } catch (Exception e) {

        }
    }

    /**
     * Returns true on every path. Success needs status 0 and reset 1000, and any other pair
     * reports reset as the mark, so reset 1001 gives mark 1001.
     */
    @Override
    protected boolean Response(String res) {
        Brasaria_Loading.stop_Loading();
        // When the base check fails it has already reported the failure or shown a tip, so this
        // returns without calling the callback a second time.
        if (!super.Response(res))
            return true;
        try {
            JSONObject jsonObj = new JSONObject(res);
            message = jsonObj.getString("desc");
            String status = jsonObj.getString("status");
            String reset = jsonObj.getString("reset");
            if ("0".equals(status) && "1000".equals(reset)) {
                // A success reply without deviceUniqueId throws here and is reported as mark -3
                // with an empty message.
                String deviceUniqueId = jsonObj.getString("deviceUniqueId");
                if (mCallback != null) {
                    mCallback.AccountNetSuccess(deviceUniqueId, jsonObj);
                }
            } else {
                if (mCallback != null) {
                    mCallback.AccountNetFail(Integer.parseInt(reset), message);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            if (mCallback != null) {
                mCallback.AccountNetFail(-3, "");
            }
        }
        return true;
    }
}
