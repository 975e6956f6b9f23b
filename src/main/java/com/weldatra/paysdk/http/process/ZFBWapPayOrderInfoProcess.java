/*
 * Collects goods, pay type and role details through setters, then in post assembles a parameter
 * map with game info and account info from shared singletons. The map is serialised with
 * RequestParamUtil and posted to the WAP pay endpoint through ZFBWapPayOrderInfoRequest, which
 * takes the Handler for its result. The setters must run before post; any field left unset is put
 * into the map as null.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ZFBWapPayOrderInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ZFBWapPayOrderInfoProcess {
	private static final String TAG = "ZFBWapPayOrderInfoProcess";
	private String goodsName;	
	private String goodsPrice;	
	private String goodsDesc;

	private String extend;
	/**
	 * Sent as code; it must be non-null whenever serverName and roleName are both non-empty,
	 * because post then calls payType.equals.
	 */
	private String payType;
	private String serverName;
	private String roleName;

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}


	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void post(Handler handler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sdk_version","0");
		map.put("title", goodsName);
		map.put("price", goodsPrice);
		map.put("body", goodsDesc);
		map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
		map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
		map.put("code", payType);
		map.put("account", PersonalCenterModel.getInstance().getAccount());
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("extend", extend);
		// is_uc is added only when non-empty, whereas small_user_id is put in every case.
		if (!TextUtils.isEmpty(PersonalCenterModel.getInstance().getIs_uc())) {
			map.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
		}
		map.put("small_user_id", PersonalCenterModel.getInstance().getSmallAccountUserID());
		// Server and role names are sent only when both are non-empty and payType is "1"; with
		// payType "2" the same names are omitted.
		if (!TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(roleName)) {
			if (payType.equals("1")) {
				map.put("server_name", serverName);
				map.put("game_player_name", roleName);
			}
		}

		// The body is this serialised string; the log line below prints the raw map instead.
		String postSign = RequestParamUtil.getRequestParamString(map);
		RequestParams entity = new RequestParams(); //封装post请求参数
		MCLog.e(TAG, "fun#post postSign:" + map.toString());
		try {
		    entity.setBodyEntity(new StringEntity(postSign.toString()));
		} catch (UnsupportedEncodingException e) {
			entity = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}
		
		if (handler == null || entity == null ) {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		} else {
			ZFBWapPayOrderInfoRequest request = new ZFBWapPayOrderInfoRequest(handler);
			request.post(MCHConstant.getInstance().getZfbWapPay(), entity);
		}
		
		
	}

}
