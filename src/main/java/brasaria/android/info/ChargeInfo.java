/*
 * Mutable holder for one payment order. There are two ways to build it. praseToChargeInfo copies
 * fields from a server JSON reply. createAsynchronousChargeInfo assigns asynchronous-flow fields
 * directly. Fields without setters (channelPropId, productType, gameUrl, extendParams) can be
 * filled only through createAsynchronousChargeInfo. No method validates its input, so any field
 * may be null.
 */
package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 充值信息类
 */
public class ChargeInfo {

	private String propId; // 道具ID
	private String propName; // 道具名称
	private String propCount; // 道具个数
	private String propDes; // 道具说明

	private String orderId; // 订单ID
	
	/**
	 * Filled from the JSON key "combinePrice" by praseToChargeInfo.
	 */
	private String combinePrice; // 组合点的金额，只有在使用组合点支付时，才起作用
	private String virtualCoin; // 充值的游戏内的虚拟币对应的数量
	private String currencyPrice; // 充值游戏内的虚拟币的金额
	/**
	 * praseToChargeInfo stores the caller's channel_paycode here, and createAsynchronousChargeInfo
	 * stores its currencyType argument.
	 */
	private String currencyType; // 货币符号(用于URS)

	private String chargeType; // 自定义
	/**
	 * Filled from the nested JSON object under "data", and left null on the asynchronous path.
	 */
	private JSONObject channelData; // 第三方SDK充值参数

	private String synAddr; // 同步道具回调接口

	/**
	 * Both factories copy the caller's value here unchanged.
	 */
	private String sdkPayUdId; // 存放充值轮询信息，在下面的下来充值流程中有用

	// 不填写代表不是虚拟币支付
	private String virtualCoinUnit;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSynAddr() {
		return synAddr;
	}

	public void setSynAddr(String synAddr) {
		this.synAddr = synAddr;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public void setCurrencyPrice(String currencyPrice) {
		this.currencyPrice = currencyPrice;
	}

	public JSONObject getChannelData() {
		return channelData;
	}

	public void setChannelData(JSONObject channelData) {
		this.channelData = channelData;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}

	public String getPropId() {
		return propId;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropCount(String propCount) {
		this.propCount = propCount;
	}

	public String getPropCount() {
		return propCount;
	}

	public void setPropDes(String propDes) {
		this.propDes = propDes;
	}

	public String getPropDes() {
		return propDes;
	}

	public String getCombinePrice() {
		return combinePrice;
	}

	public void setCombinePrice(String combinePrice) {
		this.combinePrice = combinePrice;
	}

	public String getVirtualCoinUnit() {
		return virtualCoinUnit;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		this.virtualCoinUnit = virtualCoinUnit;
	}

	public void setSdkPayUdId(String sdkPayUdId) {
		this.sdkPayUdId = sdkPayUdId;
	}

	public String getVirtualCoin() {
		return this.virtualCoin;
	}

	public void setVirtualCoin(String virtualCoin) {
		this.virtualCoin = virtualCoin;
	}

	// 异步支付新的数据
	private String channelPropId;// 渠道兼容道具ID
	/**
	 * productType, gameUrl and extendParams, along with channelPropId, have getters only, so
	 * outside code cannot change them after creation.
	 */
	private String productType;// 道具类型
	private String gameUrl;// 回调地址
	private String extendParams;// 自定义参数

	// 以下是异步充值流程中。服务器回调后的数据。具体流程见充值流程
	private String channelOrderId; // 渠道订单ID
	/**
	 * Neither factory sets this field; it is filled only through its setter.
	 */
	private String purchaseInfo; // 礼包支付成功后，一个插件标识符，一般是JSON字符串
	/**
	 * Only createAsynchronousChargeInfo sets this at creation; otherwise it comes from the setter.
	 */
	private String payOrderSign; // 玩家提交充值时，用于充值流程的回调标志，具体的见充值流程。


	public String getChannelPropId() {
		return channelPropId;
	}

	public String getProductType() {
		return productType;
	}

	public String getSdkPayUdId() {
		return sdkPayUdId;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public String getExtendParams() {
		return extendParams;
	}

	public String getChannelOrderId() {
		return channelOrderId;
	}

	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}

	public String getPurchaseInfo() {
		return purchaseInfo;
	}

	public void setPurchaseInfo(String purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public String getPayOrderSign() {
		return payOrderSign;
	}

	public void setPayOrderSign(String payOrderSign) {
		this.payOrderSign = payOrderSign;
	}

	public static ChargeInfo praseToChargeInfo(String propId,String channel_paycode, String sdkPayUdId,JSONObject jsonObject) {
		ChargeInfo chargeInfo = null;
		// Any failure in the block, such as a null jsonObject, a missing required key or a "data"
		// value that is not an object, drops the partly filled object and returns null.
		try {
			chargeInfo = new ChargeInfo();
			chargeInfo.setPropId(propId);
			chargeInfo.setCurrencyType(channel_paycode);
			// orderId, currencyPrice, chargeType and combinePrice are all required keys; getString
			// throws if one is missing.
			chargeInfo.setOrderId(jsonObject.getString("orderId"));
			// synAddr is always blank on this path.
			chargeInfo.setSynAddr("");
			chargeInfo.setCurrencyPrice(jsonObject.getString("currencyPrice"));
			chargeInfo.setChargeType(jsonObject.getString("chargeType"));
			chargeInfo.setCombinePrice(jsonObject.getString("combinePrice"));
			chargeInfo.setChannelData(jsonObject.getJSONObject("data"));
			chargeInfo.setSdkPayUdId(sdkPayUdId);
		} catch (Exception e) {
			e.printStackTrace(); 
			Logs.i("info", "praseToChargeInfo is error , e == "+e);
			return null;
		}
		return chargeInfo;
	}

	/***
	 * 类型紧跟服务器回调的充值信息数据。
	 * 
	 * @param channelPropId
	 * @param productType
	 * @param propId
	 *            寻道码
	 * @param chargeCash
	 *            支付成功后同步的金额
	 * @param currencyType
	 *            第三方游戏的币制
	 * @param gameUrl
	 *            支付回调服务地址
	 * @param extendParams
	 *            自定义参数
	 * @param sdkPayUdId
	 *            用于下次充值标识
	 * @param payOrderSign
	 *            用于下次充值标识
	 * @return
	 */
	public static ChargeInfo createAsynchronousChargeInfo(String channelPropId,
			String productType, String propId, String chargeCash,
			String currencyType, String gameUrl, String extendParams,
			String sdkPayUdId, String payOrderSign) {
		ChargeInfo chargeInfo = new ChargeInfo();

		// Fields are assigned directly, bypassing setters. chargeCash lands in currencyPrice,
		// while orderId, chargeType, combinePrice and channelData stay null.
		chargeInfo.channelPropId = channelPropId;
		chargeInfo.productType = productType;
		chargeInfo.propId = propId;
		chargeInfo.currencyPrice = chargeCash;
		chargeInfo.currencyType = currencyType;
		chargeInfo.gameUrl = gameUrl;
		chargeInfo.extendParams = extendParams;
		chargeInfo.sdkPayUdId = sdkPayUdId;
		chargeInfo.payOrderSign = payOrderSign;

		return chargeInfo;
	}

}
