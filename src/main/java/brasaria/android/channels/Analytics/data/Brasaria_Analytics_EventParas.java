/*
 * Holds one event parameter read from JSON as seven strings, with plain getters and setters.
 * Brasaria_Analytics_Events builds these from its "event_paras" member and looks them up by
 * parasGameparasKey.
 */
package brasaria.android.channels.Analytics.data;

import org.json.JSONObject;

public class Brasaria_Analytics_EventParas {
	private String parasCustom;
	private String parasKey;
	private String parasName;
	private String parasType;
	private String parasValue;
	/**
	 * Lookup key compared with equals by Brasaria_Analytics_Events.getEventParas.
	 */
	private String parasGameparasKey;
	private String parasValueType;

	public Brasaria_Analytics_EventParas() {
		super();
	}

	/**
	 * optString returns "" for a missing key, so every field is non-null after this constructor. A
	 * non-string value such as 3 or true is stored as its string form, "3" or "true".
	 */
	public Brasaria_Analytics_EventParas(JSONObject data) {
		super();
		this.parasCustom = data.optString("paras_custom");
		this.parasKey = data.optString("paras_key");
		this.parasName = data.optString("paras_name");
		this.parasType = data.optString("paras_type");
		this.parasValue = data.optString("paras_value");
		this.parasGameparasKey = data.optString("paras_gameparas_key");
		this.parasValueType = data.optString("paras_value_type");
	}

	public String getParasCustom() {
		return parasCustom;
	}

	public void setParasCustom(String parasCustom) {
		this.parasCustom = parasCustom;
	}

	public String getParasKey() {
		return parasKey;
	}

	public void setParasKey(String parasKey) {
		this.parasKey = parasKey;
	}

	public String getParasName() {
		return parasName;
	}

	public void setParasName(String parasName) {
		this.parasName = parasName;
	}

	public String getParasType() {
		return parasType;
	}

	public void setParasType(String parasType) {
		this.parasType = parasType;
	}

	public String getParasValue() {
		return parasValue;
	}

	public void setParasValue(String parasValue) {
		this.parasValue = parasValue;
	}

	public String getParasGameparasKey() {
		return parasGameparasKey;
	}

	public void setParasGameparasKey(String parasGameparasKey) {
		this.parasGameparasKey = parasGameparasKey;
	}

	public String getParasValueType() {
		return parasValueType;
	}

	public void setParasValueType(String valuetype) {
		this.parasValueType = valuetype;
	}

}
