/*
 * Holds settings read once from a JSON object in the constructor and exposed only through getters.
 * Each key is copied only when present, so a missing key leaves its field at the default (0 for
 * the interval, null for the strings). All keys share one try block whose exception is swallowed,
 * so a value of the wrong type stops parsing there: for example, a non-numeric
 * notify_interval_days makes getInt throw, and none of the four string keys are read.
 */
package brasaria.android.configure;

import org.json.JSONObject;

public class Brasaria_Configure_FacebookOpenId_Data {
    private  int notifyIntervalDays;
    private  String closeTime;
    private  String notifyBindOther;
    private  String bindShow;
    private  String functionShow;

    public Brasaria_Configure_FacebookOpenId_Data(JSONObject jsonObject) {
        try {
            if (jsonObject.has("notify_interval_days"))
                notifyIntervalDays = jsonObject.getInt("notify_interval_days");
            if(jsonObject.has("bind_show"))
                bindShow = jsonObject.getString("bind_show");
            if (jsonObject.has("close_time"))
                closeTime = jsonObject.getString("close_time");
            if (jsonObject.has("notify_bind_other"))
                notifyBindOther = jsonObject.getString("notify_bind_other");
            if (jsonObject.has("function_show"))
                functionShow = jsonObject.getString("function_show");
        } catch (Exception e) {
        }
    }

    public int getNotifyIntervalDays() {
        return notifyIntervalDays;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getNotifyBindOther() {
        return notifyBindOther;
    }

    public String getBindShow(){
        return bindShow;
    }

    public String getFunctionShow() {
        return functionShow;
    }
}
