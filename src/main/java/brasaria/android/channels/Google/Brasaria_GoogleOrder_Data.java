/*
 * Holds one Google order as strings, filled from JSON whose camelCase keys match those that
 * queryOrderInfo produces. Missing values are stored as null, and each getter turns null or empty
 * into "" so the object can be written straight into NOT NULL columns.
 */
package brasaria.android.channels.Google;

import android.text.TextUtils;

import org.json.JSONObject;

public class Brasaria_GoogleOrder_Data {
	
	/**
	 * Every field stays null unless its key is present in the constructor's JSON.
	 */
	private String chargeCash;
	
	private String currencyType;
	
	private String deliverUrl;
	
	private String extendParams;
	
	private String gameServerId;
	
	private String propCount;
	
	private String propId;
	
	private String propName;
	
	private String roleId;
	
	private String roleName;
	
	private String userId;
	
	private String purchaseInfo;
	
	private String payUdId;
	
	private String orderId;
	
	private String payOrderSign;
	
	/**
	 * Each key is optional. A null json or a failing getString stops filling at that point and is
	 * swallowed, leaving the remaining fields null.
	 */
	public Brasaria_GoogleOrder_Data(JSONObject json){
		try {
			
			if(json.has("chargeCash")){
				this.chargeCash = json.getString("chargeCash");
			}
			
			if(json.has("currencyType")){
				this.currencyType = json.getString("currencyType");
			}
			
			if(json.has("deliverUrl")){
				this.deliverUrl = json.getString("deliverUrl");
			}
			
			if(json.has("extendParams")){
				this.extendParams = json.getString("extendParams");
			}
			
			if(json.has("gameServerId")){
				this.gameServerId = json.getString("gameServerId");
			}
			
			if(json.has("propCount")){
				this.propCount = json.getString("propCount");
			}
		
			if(json.has("propId")){
				this.propId = json.getString("propId");
			}
			
			if(json.has("propName")){
				this.propName = json.getString("propName");
			}
			
			if(json.has("roleId")){
				this.roleId = json.getString("roleId");
			}
			
			if(json.has("roleName")){
				this.roleName = json.getString("roleName");
			}
			
			if(json.has("userId")){
				this.userId = json.getString("userId");
			}
			
			if(json.has("userId")){
				this.userId = json.getString("userId");
			}
			
			if(json.has("purchaseInfo")){
				this.purchaseInfo = json.getString("purchaseInfo");
			}
			
			// payUdId is the value queryOrderInfo and delete use to find this order's row.
			if(json.has("payUdId")){
				this.payUdId = json.getString("payUdId");
			}
			
			if(json.has("orderId")){
				this.orderId = json.getString("orderId");
			}
			
			if(json.has("payOrderSign")){
				this.payOrderSign = json.getString("payOrderSign");
			}
			
			
		} catch (Exception e) {
		}
	}

	/**
	 * @return the chargeCash
	 */
	public String getChargeCash() {
		return getValue(chargeCash);
	}

	/**
	 * @return the currencyType
	 */
	public String getCurrencyType() {
		return getValue(currencyType);
	}

	/**
	 * @return the deliverUrl
	 */
	public String getDeliverUrl() {
		return getValue(deliverUrl);
	}

	/**
	 * @return the extendParams
	 */
	public String getExtendParams() {
		return getValue(extendParams);
	}

	/**
	 * @return the gameServerId
	 */
	public String getGameServerId() {
		return getValue(gameServerId);
	}

	/**
	 * @return the propCount
	 */
	public String getPropCount() {
		return getValue(propCount);
	}

	/**
	 * @return the propId
	 */
	public String getPropId() {
		return getValue(propId);
	}

	/**
	 * @return the propName
	 */
	public String getPropName() {
		return getValue(propName);
	}

	/**
	 * @return the roleId
	 */
	public String getRoleId() {
		return getValue(roleId);
	}

	/**
	 * @return the roleName
	 */
	public String getRoleName() {
		return getValue(roleName);
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return getValue(userId);
	}

	/**
	 * @return the purchaseInfo
	 */
	public String getPurchaseInfo() {
		return getValue(purchaseInfo);
	}
	
	/**
	 * @return the payUdId
	 */
	public String getPayUdId() {
		return getValue(payUdId);
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return getValue(orderId);
	}

	/**
	 * @return the payOrderSign
	 */
	public String getPayOrderSign() {
		return getValue(payOrderSign);
	}
	
	/**
	 * Maps null or empty to "", e.g. null gives "" and "abc" gives "abc".
	 */
	private String getValue(String value){
		if(!TextUtils.isEmpty(value)){
			return value;
		}
		
		return "";
	}
	
}
