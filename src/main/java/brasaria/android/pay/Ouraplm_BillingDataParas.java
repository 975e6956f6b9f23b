/*
 * Holds one billing entry read from a JSON object: prop id, game prop id, product type and cost,
 * each stored as a string when its key is present and left null otherwise.
 */
package brasaria.android.pay;

import org.json.JSONObject;

public class Ouraplm_BillingDataParas {
    private  String propId;
    private  String gamePropId;
    private  String productType; // 产品类型
    private  String cost;

    public Ouraplm_BillingDataParas(JSONObject json)
    {
        try{
            if(json.has("propId")){
                propId = json.getString("propId");
            }
            if(json.has("gamePropId")){
                gamePropId = json.getString("gamePropId");
            }
            if(json.has("productType")){
                productType = json.getString("productType");
            }
            // Cost stays text, so Brasaria_BillingList compares it by exact string equality.
            if(json.has("cost")){
                cost = json.getString("cost");
            }
        }catch (Exception e){

        }
    }

    public String getPropId() {
        return propId;
    }

    public String getGamePropId() {
        return gamePropId;
    }

    public String getProductType() {
        return productType;
    }

    public String getCost() {
        return cost;
    }
}
