/*
 * Builds request bodies from a TreeMap copy, which sorts the keys so the same map always gives the
 * same string. For example, {b=2, a=x y} becomes "a=x+y&b=2", since URLEncoder writes a space as
 * "+". Only values are encoded, not keys. The encrypted form Base64-encodes that text's UTF-8
 * bytes on a single line (NO_WRAP).
 */
package com.weldatra.paysdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request bodies: the parameters as a form string (keys sorted, values URL-encoded in UTF-8, null
 * as ""), or that form string Base64-encoded for the pay calls.
 */
public class RequestParamUtil {
    public static String getRequestParamString(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    public static String getRequestParamEncryString(Map<String, String> params) {
        return Base64.encodeToString(getRequestParamString(params).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
