/*
 * Brasaria_OpService_Net calls Success when the reply's status is "0" and Fail otherwise, on the
 * main thread.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * Result of a customer-service request.
 */
public interface Brasaria_OpServiceCallBack {
	public void Brasaria_Success(JSONObject result);

	public void Brasaria_Fail(JSONObject result);
}
