/*
 * Turns an xUtils response into the text MCRequest parses: either the body as it is, or the body
 * Base64-decoded and read as UTF-8.
 */
package com.weldatra.paysdk.http;

import android.util.Base64;

import com.lidroid.xutils.http.ResponseInfo;

import java.nio.charset.StandardCharsets;

/**
 * Response bodies: plain JSON, or for the pay calls JSON Base64-encoded (see RequestParamUtil).
 */
public class RequestUtil {
    public static String getResponse(ResponseInfo<String> responseInfo) {
        return responseInfo.result;
    }

    public static String getEncryResponse(ResponseInfo<String> responseInfo) {
        // Base64.decode throws on malformed input, and MCRequest's catch reports that as a parse
        // failure.
        return new String(Base64.decode(responseInfo.result, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
