/*
 * Callback interface for an account binding result: success with channel and token strings, a
 * cancel, or a failure code.
 */
package brasaria.android.callback;

/**
 * 帐号绑定返回
 * 
 * 
 */
public interface Brasaria_AccountBindListener {

	void Brasaria_AccountBindSuccess(String user_channels, String user_token);

	void Brasaria_AccountBindCancel();

	void Brasaria_AccountBindFail(int code);

}
