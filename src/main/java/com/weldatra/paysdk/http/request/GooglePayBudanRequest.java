/*
 * The encrypted flag is true, so the answer is Base64-decoded before it is parsed.
 */
package com.weldatra.paysdk.http.request;

/**
 * google补单: the answer is only logged.
 */
public class GooglePayBudanRequest extends MCRequest {
    public GooglePayBudanRequest() {
        super(null, 0, 0, true);
    }
}
