/*
 * Carries the SDK's lifecycle results to the game: success or failure with a code for init, login
 * and logout, plus account switching and exit.
 */
package brasaria.android.callback;

/**
 * The game's callback for init, login, logout, switch account and exit.
 */
public interface Brasaria_CallBackListener {
	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int code);

	public void Brasaria_LoginSuccess(String tokenString, String userinfo);

	public void Brasaria_LoginFail(int code);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int code);

	/**
	 * Reports both outcomes through one method; succ tells the caller whether the token and user
	 * info are usable.
	 */
	public void Brasaria_SwitchingAccount(boolean succ, String tokenString, String userinfo);

	public void Brasaria_ExitGame();
}
