/*
 * Parses one product description from a JSON object into public string fields.
 */
package brasaria.android.info;

import org.json.JSONException;
import org.json.JSONObject;

public class PropInfo {

	public String props;
	public String propId;					//商品Id
	public String propName;					//商品名称
	public String propPrice;			//商品单价
	public String propFile;					//商品图标
	public String packId;					//礼包id
	
	/**
	 * All five keys are required; if any is missing, the stack trace is printed and null is
	 * returned, so callers must check for null. props is never set here.
	 */
	public static PropInfo praseToPropInfo(JSONObject json){
		
		PropInfo prop = new PropInfo();
		try {
			prop.propId = json.getString("propId");
			prop.propName = json.getString("propName");
			prop.propPrice = json.getString("propPrice");
			prop.propFile = json.getString("propFile");
			prop.packId = json.getString("packId");
			return prop;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
