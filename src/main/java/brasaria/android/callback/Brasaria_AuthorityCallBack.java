/*
 * Passes the outcome of an account request to the game: a plain success, or failure with a code.
 */
package brasaria.android.callback;

/**
 * Result of an account request (register, bind, password).
 */
public interface Brasaria_AuthorityCallBack {
	public void Brasaria_Success();

	public void Brasaria_Fail(int code);
}
