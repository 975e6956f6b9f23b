/*
 * One public static field with no accessors, so any code may replace or clear it.
 */
package com.weldatra.paysdk.utils;

import org.apache.http.client.CookieStore;

/**
 * The cookies of the verification-code session, shared with the requests that belong to it (null
 * until a request keeps one).
 */
public class VerifyCodeCookisStore {
    public static CookieStore cookieStore;
}
