/*
 * Keeps the game's billing list in a lazily created singleton and fills it from two sources:
 * parseLocalBillingListData reads a JSON asset bundled with the app, and getBillingListData sends
 * the currently held timestamp to the server and parses the reply on a new thread. Both paths
 * write the same mBillingInfoData object and replace its list whenever the JSON carries a data
 * array. getBillingDataParas then looks up an entry by game prop id and cost.
 */
package brasaria.android.pay;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 用于获取获取游戏计费列表
 * 分为客户端本地计费和服务器计费。
 */
public class Brasaria_BillingList {
/**
 * Created by the first getInstance call; every later call returns the same object.
 */
private static Brasaria_BillingList mBrasaria_BillingList;
    /**
     * Path appended to the billing base URL from netInitData in getBillingListData.
     */
    private final static String BillingListUrl = "/search/getBillingList.do"; // 获取计费列表的接口
    /**
     * Asset read by parseLocalBillingListData; when it is absent nothing is parsed and the current
     * data stays as it is.
     */
    private final static String File_Name_BillingList = "brasaria_charge_unit.json";

    /**
     * Rebuilt on each getBillingListData call; GetData sends no request while
     * Brasaria_Statics.IsNull reports it as null.
     */
    private  String GetBilling_Url; // 获取计费信息的Url路径

    /** 计费信息数据类 */
    public BillingInfoData mBillingInfoData = new BillingInfoData();

    private Brasaria_BillingList(){

    }

    public static Brasaria_BillingList getInstance()
    {
        if(mBrasaria_BillingList == null){
            mBrasaria_BillingList = new Brasaria_BillingList();
        }
        return mBrasaria_BillingList;
    }

    /**
     * 解析游戏本地计费信息文件
     */
    public void parseLocalBillingListData()
    {
        if(Brasaria_Statics.FileIsExist_Assets(File_Name_BillingList)){
            // Any parse failure stops silently; entries added before the failure remain in the new
            // list.
            try {
                JSONObject localData = new JSONObject(Brasaria_Statics.getFile_Assets(File_Name_BillingList));
                // Without timeStamp the previous value is kept, which starts at 0.
                if(localData.has("timeStamp")){
                    mBillingInfoData.timeStamp = localData.getLong("timeStamp");
                }
                if(localData.has("data")){
                    // A fresh list replaces the old one only when data is present; array elements
                    // that are not objects are skipped.
                    mBillingInfoData.billingListData = new ArrayList<Ouraplm_BillingDataParas>();
                    JSONArray jsonArray = localData.getJSONArray("data");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i<len; i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if(jsonObject != null){
                                mBillingInfoData.billingListData.add(new Ouraplm_BillingDataParas(jsonObject));
                            }
                        }
                    }
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Same parsing as the local asset, applied to the options object of a server reply; it runs on
     * the thread started by net_execute.
     */
    private void parseBillingListData(JSONObject object)
    {
        if(object != null) {
            try {
                if(object.has("timeStamp")){
                    mBillingInfoData.timeStamp = object.getLong("timeStamp");
                }
                if(object.has("data")){
                    mBillingInfoData.billingListData = new ArrayList<Ouraplm_BillingDataParas>();
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray != null) {
                       int len = jsonArray.length();
                        for (int i = 0; i<len; i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if(jsonObject != null){
                                mBillingInfoData.billingListData.add(new Ouraplm_BillingDataParas(jsonObject));
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void getBillingListData()
    {
        // Needs Brasaria_Entry_Model's netInitData and mActivity to be set before this call.
        GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + BillingListUrl;
        // The request body is built on the UI thread, and net_execute then moves the network call
        // onto a new thread.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mBillingInfoData != null){
                    // The timestamp is sent as decimal text, e.g. an unset timestamp of 0 goes out
                    // as "0".
                    net_execute(ReqData_getIdInfo(""+mBillingInfoData.timeStamp));
                }
            }
        });
    }

    /**
     * 获取与游戏计费点和金额匹配的计费数据
     */
    public Ouraplm_BillingDataParas getBillingDataParas(String targetId, String cost)
    {
        // Null until a parse method has seen a data array, so any lookup before that returns null.
        if (mBillingInfoData.billingListData == null) {
            return null;
        }
        for(Ouraplm_BillingDataParas dataParas:mBillingInfoData.billingListData)
        {
            // Both fields must match as exact strings, so a cost of "1.0" does not match "1.00";
            // the first matching entry in list order is returned.
            if(dataParas.getGamePropId().equals(targetId) && dataParas.getCost().equals(cost)){
                return dataParas;
            }
        }
        return null;
    }

    /**
     * 计费信息数据类
     */
    public class BillingInfoData {
        public ArrayList<Ouraplm_BillingDataParas> billingListData; // 计费数据集合

        public long timeStamp; // 时间戳
    }

    /**
     * 构造计费列表请求数据
     */
    private String ReqData_getIdInfo(String timeStamp) {
        JSONObject object = new JSONObject();
        try {
            // isStringNull turns null init fields into empty strings, so every key is present in
            // the request JSON.
            object.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
            object.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
            object.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
            object.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
            object.put("timeStamp", isStringNull(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.i("msg", "Brasaria_BillingList ReqData_getChargeInfo()  = " + object.toString());
        return object.toString();
    }

    /**
     * 在新线程中向服务器发送信息请求
     *
     * @param params
     *            请求数据
     */

    protected void net_execute(final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // params[0] is the JSON request text built by ReqData_getIdInfo.
                String res = GetData(params[0]);
                Response(res);
            }
        }).start();
    }

    private String GetData(String restem) {

        String Res = null;

        if (Brasaria_Statics.IsNull(restem)
                || Brasaria_Statics.IsNull(GetBilling_Url)) {
            Res = null;
        } else {

            String data = "";

            try {
                // The JSON is URL-encoded and sent as the single jsonStr parameter; an encoding
                // failure sends an empty value instead.
                data = URLEncoder.encode(restem, "UTF-8");
            } catch (Exception e) {
                data = "";
            }

            Brasaria_Go_Http of = new Brasaria_Go_Http(
                 Brasaria_Entry_Model.mActivity);

            String result = of.Get_HttpString(GetBilling_Url, "jsonStr=" + data,
                    false, true, Brasaria_Statics.getHeader(), 0);
            if (result != null) {
                Res = result;
            } else {
                Res = null;
            }
        }
        return Res;
    }

    /**
     * 处理信服务器的响应结构
     *
     * @param res
     *            服务器响应结果
     */
    private void Response(String res) {
        if (!Brasaria_Statics.IsNull(res)) {
            try {
                // A reply without a common or options object throws JSONException, which is
                // printed and leaves the billing data unchanged.
                JSONObject object = new JSONObject(res);
                JSONObject common = object.getJSONObject("common");
                JSONObject options = object
                        .getJSONObject("options");
                // Only a reply whose common.reset is 21000 and common.status is 0 updates the
                // list; any other pair is only logged.
                int status = common.getInt("status");
                int isReset = common.getInt("reset");
                if (isReset == 21000) {
                    if (status == 0) {
                          parseBillingListData(options);
                    }
                }

                Logs.i("msg", "Brasaria_BillingList Response res =" + res);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private String isStringNull(String data){
        return data == null ? "" : data;
    }
}
