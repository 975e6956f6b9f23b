/*
 * Holds the settings returned by the init request and fills them from that JSON response.
 * praseToBaseInfo reads the status and reset codes. On the success code, or once the exit-game
 * flag is set, it copies billing, statistics, user, heartbeat, feature-switch and monitoring
 * values into plain fields that callers read back through the getters. It then records the success
 * time and the raw response through Brasaria_Init_Data. setUserDefaultLoginUrl2 runs separately
 * and derives User_url2 from the second locally stored init URL.
 */
package brasaria.android.info;

import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Init_Data;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Each field keeps the value from whichever parse last set it; a response that omits an optional
 * key leaves the earlier value in place, and fields never set stay null or at their declared
 * defaults.
 */
public class NetInitData {

	/**
	 * Set from the required initBilling.url; if that key is absent the parse throws and returns
	 * false.
	 */
	private String Billing_Url;

	/**
	 * Written only when initBilling carries url2, so it may stay null.
	 */
	private String Billing_Url2;

	private String Statistics_url;

	/**
	 * This and the monitoring fields through Call_Times_Per_Hour come only from
	 * initNetMonitorConf.aliConf, each one only if its key is present, and all are stored as
	 * unparsed text.
	 */
	private String Secret_Key;

	private String EndPoint;

	private String Project_Name;

	private String Access_Key_Id;

	private String Access_Security_Token;

	private String Access_Key_Secret;

	private String Expiration;

	private String Default_Check_Item;

	private String Call_Times_Per_Hour;

	private String User_url;

	/**
	 * Written by praseToBaseInfo when initUser has url2 and by setUserDefaultLoginUrl2; whichever
	 * runs later wins.
	 */
	private String User_url2;

	/**
	 * Kept as text from the required initUser.initHeartbeat, so callers must convert it
	 * themselves.
	 */
	private String Heartbeat_time;

	private String Heartbeat_url;


	// 功能开关
	private String MobileSwitch; // 手机注册
	/**
	 * Both feature switches are stored as the raw strings, unlike the bind switches, which are
	 * turned into booleans.
	 */
	private String EmailSwitch;// 邮箱绑定

	// 访问地址列表
	private Vector<Visit> VisitVector = null;

	// ////注册与登录整改接口新增字段//////
	private int initLoginAndRegistType = 0;// 登陆类型

	private String GscFrontUrl;
	private String initShare_Url;

	// 资源文件
	private String Res;

	// log开关
	private String LogSwitch = "0"; // 0 表示不打印，1表示打印

	// 退出游戏弹窗
	private boolean TipExitGame = false;

	/**
	 * Filled from desc only in the status 1 / reset 1200 case.
	 */
	private String TipExitGameText;
	
	/**
	 * Both bind switches default to true, and the parse turns them off only for the exact value
	 * "0".
	 */
	private boolean forceBindSwitch = true;// 是否显示强制绑定UI 默认强制绑定
	private boolean forceOtherBindSwitch = true;// 是否允许其他平台用户绑定
	private boolean ignoreTestOrderTraceLogSwitch = false;// 是否忽略测试订单日志
	
	// 广告开关
	private int AdOpen = -1;

	private String protocolUrl;// 用户协议地址
	private String protocolVer;// 用户协议版本
	
	/**
	 * Defaults to false until an initVistorNotFirstLoginBind block is parsed.
	 */
	private boolean vistorNotFirstLoginBind;//游客是否非首次登录绑定 
	
	/**
	 * Defaults to false until an initBillingSwitch block is parsed.
	 */
	private boolean billingSwitch;//计费开关
	
	private String billingSwitchLimitMsg;//计费开关提示消息
	
	private String  deviceUniqueID;//后台生成的设备号
	
	private String ipRegionName;//IP所属地区
	
	public String getBilling_Url() {
		return Billing_Url;
	}

	public void setBilling_Url(String billing_Url) {
		Billing_Url = billing_Url;
	}
	
	public String getBilling_Url2() {
		return Billing_Url2;
	}

	public void setBilling_Url2(String billing_Url) {
		Billing_Url2 = billing_Url;
	}

	public String getStatistics_url() {
		return Statistics_url;
	}

	public String getSecret_Key() {
		return Secret_Key;
	}

	public void setSecret_Key(String secret_Key) {
		Secret_Key = secret_Key;
	}

	public String getEndPoint() {
		return EndPoint;
	}

	public void setEndPoint(String endPoint) {
		EndPoint = endPoint;
	}

	public String getProject_Name() {
		return Project_Name;
	}

	public void setProject_Name(String project_Name) {
		Project_Name = project_Name;
	}

	public String getAccess_Key_Id() {
		return Access_Key_Id;
	}

	public void setAccess_Key_Id(String access_Key_Id) {
		Access_Key_Id = access_Key_Id;
	}

	public String getAccess_Security_Token() {
		return Access_Security_Token;
	}

	public void setAccess_Security_Token(String access_Security_Token) {
		Access_Security_Token = access_Security_Token;
	}

	public String getAccess_Key_Secret() {
		return Access_Key_Secret;
	}

	public void setAccess_Key_Secret(String access_Key_Secret) {
		Access_Key_Secret = access_Key_Secret;
	}

	public String getExpiration() {
		return Expiration;
	}

	public void setExpiration(String expiration) {
		Expiration = expiration;
	}

	public String getDefault_Check_Item() {
		return Default_Check_Item;
	}

	public void setDefault_Check_Item(String default_Check_Item) {
		Default_Check_Item = default_Check_Item;
	}

	public String getCall_Times_Per_Hour() {
		return Call_Times_Per_Hour;
	}

	public void setCall_Times_Per_Hour(String call_Times_Per_Hour) {
		Call_Times_Per_Hour = call_Times_Per_Hour;
	}

	public void setStatistics_url(String statistics_url) {
		Statistics_url = statistics_url;
	}

	public String getUser_url() {
		return User_url;
	}

	public void setUser_url(String user_url) {
		User_url = user_url;
	}
	
	public String getUser_url2() {
		return User_url2;
	}

	public void setUser_url2(String user_url) {
		User_url2 = user_url;
	}
	
	

	public String getHeartbeat_time() {
		return Heartbeat_time;
	}

	public void setHeartbeat_time(String heartbeat_time) {
		Heartbeat_time = heartbeat_time;
	}

	public String getHeartbeat_url() {
		return Heartbeat_url;
	}

	public void setHeartbeat_url(String heartbeat_url) {
		Heartbeat_url = heartbeat_url;
	}

	public String getMobileSwitch() {
		return MobileSwitch;
	}

	public void setMobileSwitch(String mobileSwitch) {
		MobileSwitch = mobileSwitch;
	}

	public String getEmailSwitch() {
		return EmailSwitch;
	}

	public void setEmailSwitch(String emailSwitch) {
		EmailSwitch = emailSwitch;
	}

	public Vector<Visit> getVisitVector() {
		return VisitVector;
	}

	public void setVisitVector(Vector<Visit> visitVector) {
		VisitVector = visitVector;
	}

	public void setInitLoginAndRegistType(int initLoginAndRegistType) {
		this.initLoginAndRegistType = initLoginAndRegistType;
	}

	public int getInitLoginAndRegistType() {
		return initLoginAndRegistType;
	}

	public void setRes(String res) {
		Res = res;
	}

	public String getRes() {
		return Res;
	}

	public void setLogSwitch(String logSwitch) {
		LogSwitch = logSwitch;
	}

	public String getLogSwitch() {
		return LogSwitch;
	}
	
	public void setTipExitGame(boolean tipExitGame) {
		TipExitGame = tipExitGame;
	}

	public boolean getTipExitGame() {
		return TipExitGame;
	}
	
	public void setTipExitGameText(String tipExitGameText) {
		TipExitGameText = tipExitGameText;
	}

	public String getTipExitGameText() {
		return TipExitGameText;
	}
	
	public void setAdOpen(int ad_open) {
		AdOpen = ad_open;
	}

	/**
	 * Returns -1 until a response with initIosAdvertisment has been parsed.
	 */
	public int getAdOpen() {
		return AdOpen;
	}

	public boolean isForceOtherBindSwitch() {
		return forceOtherBindSwitch;
	}

	public void setForceOtherBindSwitch(boolean forceOtherBindSwitch) {
		this.forceOtherBindSwitch = forceOtherBindSwitch;
	}

	public boolean isForceBindSwitch() {
		return forceBindSwitch;
	}

	public void setForceBindSwitch(boolean forceBindSwitch) {
		this.forceBindSwitch = forceBindSwitch;
	}
	
	public String getProtocolUrl() {
		return protocolUrl;
	}

	public void setProtocolUrl(String protocol_url) {
		this.protocolUrl = protocol_url;
	}

	public String getProtocolVer() {
		return protocolVer;
	}

	public void setProtocolVer(String protocol_ver) {
		this.protocolVer = protocol_ver;
	}
	
	public boolean isVistorNotFirstLoginBind() {
		return vistorNotFirstLoginBind;
	}

	public void setVistorNotFirstLoginBind(boolean vistorNotFirstLoginBind) {
		this.vistorNotFirstLoginBind = vistorNotFirstLoginBind;
	}

	public boolean isBillingSwitch() {
		return billingSwitch;
	}

	public void setBillingSwitch(boolean billingSwitch) {
		this.billingSwitch = billingSwitch;
	}
	
	public String getBillingSwitchLimitMsg() {
		return billingSwitchLimitMsg;
	}

	public void setBillingSwitchLimitMsg(String billingSwitchLimitMsg) {
		this.billingSwitchLimitMsg = billingSwitchLimitMsg;
	}
	
	public String getDeviceUniqueID() {
		return deviceUniqueID;
	}

	public void setDeviceUniqueID(String deviceUniqueID) {
		this.deviceUniqueID = deviceUniqueID;
	}
	
	public String getIpRegionName() {
		return ipRegionName;
	}

	public void setIpRegionName(String ipRegion_Name) {
		this.ipRegionName = ipRegion_Name;
	}

	public String getGscFrontUrl() {
		return GscFrontUrl;
	}

	public void setGscFrontUrl(String gscFrontUrl) {
		GscFrontUrl = gscFrontUrl;
	}

	public String getInitShareUrl() {
		return initShare_Url;
	}

	public void setInitShareUrl(String initShareUrl) {
		this.initShare_Url = initShareUrl;
	}

	/** 解析init数据 **/
	public boolean praseToBaseInfo(String info) {
		// Returns true only for status "0" with reset "1000", or when TipExitGame is true. Any
		// other code returns false, and so does any exception. status and reset are required,
		// because getString throws when either is missing.
		try {
			JSONObject result = new JSONObject(info);
			String status = result.getString("status");
			String reset = result.getString("reset");

			// 1200 退出游戏
			if ("1".equals(status) && "1200".equals(reset)) {
				// Nothing in this method clears TipExitGame, so after one 1200 response this call
				// and later calls on the same instance take the success branch whatever status
				// arrives.
				setTipExitGame(true);
				setTipExitGameText(result.getString("desc"));
			}
			
			// 1000 成功 1200（退出游戏后自动执行进入init获取支付地址等）
			if (("0".equals(status) && "1000".equals(reset)) || TipExitGame) {
				
				// initBilling.url, initStatistics.url, initUser.url, initHeartbeat and
				// heartbeatUrl are required. If one is missing, the throw returns false, but
				// setters that already ran keep their new values.
				JSONObject billing = result.getJSONObject("initBilling");
				setBilling_Url(billing.getString("url"));
				if (billing.has("url2")) {
					// 添加初始化请求第二个地址
					setBilling_Url2(billing.getString("url2"));
				}
				JSONObject statistics = result.getJSONObject("initStatistics");
				setStatistics_url(statistics.getString("url"));

				JSONObject initUser = result.getJSONObject("initUser");
				setUser_url(initUser.getString("url"));
				if (initUser.has("url2")) {
					//添加初始化请求第二个地址
					setUser_url2(initUser.getString("url2"));
				}
				setHeartbeat_time(initUser.getString("initHeartbeat"));
				setHeartbeat_url(initUser.getString("heartbeatUrl"));

				// 功能开关
				if(initUser.has("emailSwitch")){
					setEmailSwitch(initUser.getString("emailSwitch"));
				}
				if(initUser.has("mobileSwitch")){
					setMobileSwitch(initUser.getString("mobileSwitch"));
				}
				
				//GscFront地址
				if(result.has("initGscFront")){
					JSONObject jonGscFront = result.getJSONObject("initGscFront");
					setGscFrontUrl(jonGscFront.getString("url"));
				}
				//分享地址
				if(result.has("initShare")){
					JSONObject jonShare = result.getJSONObject("initShare");
					setInitShareUrl(jonShare.getString("url"));
				}

				// 用户协议
				if (result.has("initUserProtocol")) {
					JSONObject jsonObjectProtocol = result.getJSONObject("initUserProtocol");
					setProtocolUrl(jsonObjectProtocol.getString("protocolUrl"));
					setProtocolVer(jsonObjectProtocol.getString("protocolVer"));

				}
				
				// 注册与登录整改接口新增字段
				if (result.has("initLoginAndRegistType")) {
					// Integer.parseInt turns type "2" into 2; non-numeric text throws
					// NumberFormatException, and the catch below turns that into a false return.
					setInitLoginAndRegistType(Integer.parseInt(result.getJSONObject("initLoginAndRegistType").getString("type")));
				}
	
				// 资源文件
				if(result.has("gameInfo")){
					setRes(result.getString("gameInfo"));
				}else{
					// A fixed default resource string is stored whenever the response has no
					// gameInfo.
					setRes("C77F3080820ED95B136FCE2DFE7EF088CCD80ECC2730B0A4F84FFA720E36184914F76CBD64338BA38AC5BF60840888CE8E19CAF00F132D43");
				}
				
				// Each aliConf key is optional, and an absent one leaves its field unchanged.
				if (result.has("initNetMonitorConf")) {
					JSONObject netMonitorConf = result.getJSONObject("initNetMonitorConf");
					if (netMonitorConf.has("aliConf")) {
						JSONObject aliConf = netMonitorConf.getJSONObject("aliConf");
						if (aliConf.has("default_check_item")) {
							setDefault_Check_Item(aliConf.getString("default_check_item"));
						}
						if (aliConf.has("call_times_per_hour")) {
							setCall_Times_Per_Hour(aliConf.getString("call_times_per_hour"));
						}
						if (aliConf.has("secret_key")) {
							setSecret_Key(aliConf.getString("secret_key"));
						}
						if (aliConf.has("endpoint")) {
							setEndPoint(aliConf.getString("endpoint"));
						}
						if (aliConf.has("project_name")) {
							setProject_Name(aliConf.getString("project_name"));
						}
						if (aliConf.has("access_key_id")) {
							setAccess_Key_Id(aliConf.getString("access_key_id"));
						}
						if (aliConf.has("access_security_token")) {
							setAccess_Security_Token(aliConf.getString("access_security_token"));
						}
						if (aliConf.has("access_key_secret")) {
							setAccess_Key_Secret(aliConf.getString("access_key_secret"));
						}
						if (aliConf.has("expiration")) {
							setExpiration(aliConf.getString("expiration"));
						}
					}
				}
				
				// log开关
				if (result.has("initLogOPen")) {
					setLogSwitch(result.getJSONObject("initLogOPen").getString("logOpen"));
				}
				// 广告开关
				if (result.has("initIosAdvertisment")) {
					// Unlike logOpen, adOpen is read as an int, so a value that cannot be read as
					// a number makes the parse fail.
					setAdOpen(result.getJSONObject("initIosAdvertisment").getInt("adOpen"));
				}
				
				// 是否显示强制绑定UI 默认强制绑定
				if(result.has("forceBindUIShowSwitch")){
					String bindshow = result.getString("forceBindUIShowSwitch");
					// Only the exact string "0" disables; "1", "false" or any other text enables.
					if(bindshow.equals("0")){
						setForceBindSwitch(false);
					}else{
						setForceBindSwitch(true);
					}
				}
				
				// 是否允许其他平台用户绑定
				if(result.has("forceOtherPlatformUserBindUIShowSwitch")){ 
					String isSwitch = result.getString("forceOtherPlatformUserBindUIShowSwitch");
					if(isSwitch.equals("0")){
						setForceOtherBindSwitch(false);
					}else{
						setForceOtherBindSwitch(true);	
					}
				}
				
				if(result.has("initVistorNotFirstLoginBind")){
	                // 游客是否非首次登录绑定
					String isSwitchString = result.getJSONObject("initVistorNotFirstLoginBind").getString("isOpen");
					if(isSwitchString.equals("0")){
						setVistorNotFirstLoginBind(false);
					}else{
						setVistorNotFirstLoginBind(true);
					}
				}
				
				//计费开关
				if(result.has("initBillingSwitch")){
					JSONObject billingsSwitch = result.getJSONObject("initBillingSwitch");
					
					if(billingsSwitch.getString("isOpen").equals("0")){
						setBillingSwitch(false);
					}else{
						setBillingSwitch(true);
					}
					// When initBillingSwitch is present, message is required; without it the parse
					// throws after billingSwitch has already been changed.
					setBillingSwitchLimitMsg(billingsSwitch.getString("message"));
				}
				
				if(result.has("initIgnoreTestOrderTraceLogSwitch")){ 
					// This value goes to Brasaria_Statics as "0"/"1" rather than to a field of this
					// object.
					String isSwitch = result.getJSONObject("initIgnoreTestOrderTraceLogSwitch").getString("isOpen");
					if(isSwitch.equals("0")){
						Brasaria_Statics.setIgnoreTestOrderTraceLogSwitch("0");
					}else{
						Brasaria_Statics.setIgnoreTestOrderTraceLogSwitch("1");
					}
				}
				
				//后台生成的设备号
				if (result.has("deviceUniqueID")) {
					setDeviceUniqueID(result.getString("deviceUniqueID"));
				}
				
				if (result.has("ipRegionName")) {
					setIpRegionName(result.getString("ipRegionName"));
				}
				
				
				// Runs only after every read above has succeeded, so the saved time and the saved
				// raw response always belong to a fully parsed reply.
				Brasaria_Init_Data.getInstance().SaveUserInitSuccessLocalTime(System.currentTimeMillis());
				//保存初始化数据
				Brasaria_Init_Data.getInstance().SaveInitDataInfo(info);
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			// The failure is logged and reported as false; values set before the exception are not
			// rolled back.
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == " + e);
			return false;
		}
	}

	/**
	 * 设置User_Url2 获取通行证地址模块一 （获取模块一地址）
	 */
	public void setUserDefaultLoginUrl2() {

		// 通行证地址二设置默认地址
		String resultstr = "";
		// At least two stored init URLs are needed; otherwise the method returns and User_url2
		// keeps its current value.
		if (Brasaria_Entry_Model.getInstance().localInitData.initUrl.length < 2) {
			return;
		} else {
			resultstr = Brasaria_Entry_Model.getInstance().localInitData.initUrl[1];
		}

		// An empty second entry also leaves User_url2 untouched.
		if (TextUtils.isEmpty(resultstr)) {
			return;
		}
		String host = "";
		int position = 0;
		int xieGangPosition = 0;
		String nextStr = "";
		if (resultstr.toLowerCase().startsWith("http://")) {
			nextStr = resultstr.substring(7);
			position = nextStr.indexOf("/");
			// When there is no slash (-1) or the remainder starts with one (0), the whole
			// remainder becomes the host. Traced: "h:8080/a/b" gives position 6 and host "h:8080";
			// "h" gives position -1 and host "h".
			xieGangPosition = position >0 ? position : nextStr.length();
			host = nextStr.substring(0, xieGangPosition);
			// Any path or query after the host is replaced by the fixed "/v2/ucenter", while a
			// port stays because it is part of host.
			resultstr = "http://" + host + "/v2/ucenter";
		} else if (resultstr.toLowerCase().startsWith("https://")) {
			nextStr = resultstr.substring(8);
			position = nextStr.indexOf("/");
			xieGangPosition = position >0 ? position : nextStr.length();
			host = nextStr.substring(0, xieGangPosition);
			resultstr = "https://" + host + "/v2/ucenter";
		} else {
			// Any other scheme produces an empty string, which is still written to User_url2 and
			// replaces an earlier value.
			resultstr = "";
		}
		Logs.i("info", "setUserLoginUrl2 resUrl =" + resultstr);
		setUser_url2(resultstr);
	}

	/**
	 * As a non-static inner class, Visit can be created only through an existing NetInitData
	 * instance.
	 */
	public class Visit {
		public String url;
		public String tag;
	}

}
