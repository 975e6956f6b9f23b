/*
 * Callback pair for a product query: a failure message, or the product data as an org.json
 * JSONArray.
 */
package com.weldatra.paysdk.googlepay;

import org.json.JSONArray;

public interface OMGoogleProductListener {
	public void onQueryFail(String msg);

	public void onProductInfo(JSONArray array);
}
