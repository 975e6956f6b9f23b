/*
 * Delivers a login without the SDK's screen as the parsed user object, or a failure code.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * Result of a login without the SDK's login screen.
 */
public interface Brasaria_ImplicitLogonCallback {
	public void Brasaria_Success(JSONObject userinfo);

	public void Brasaria_Fail(int code);
}
