/*
 * Shared send path for the process classes. It logs the parameters and encodes them with
 * RequestParamUtil into a StringEntity body. It then hands the body and the URL to the MCRequest,
 * which sends it and reports to its handler.
 */
package com.weldatra.paysdk.http.process;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.request.MCRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Posts the parameters as a plain form body through the request.
 */
class MCProcess {
    static void post(String tag, Map<String, String> map, MCRequest request, String url) {
        MCLog.e(tag, "fun#post params:" + map);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(map)));
        } catch (UnsupportedEncodingException e) {
            // With params set to null, MCRequest.post reports its parameter failure with status
            // 400 and sends nothing.
            params = null;
        }
        request.post(url, params);
    }
}
