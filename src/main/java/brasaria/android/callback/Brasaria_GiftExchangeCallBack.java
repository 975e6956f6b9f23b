/*
 * Hands the game the exchanged package id and extra parameters, or a failure code.
 */
package brasaria.android.callback;

/**
 * Result of a gift code exchange.
 */
public interface Brasaria_GiftExchangeCallBack {
	public void Brasaria_Success(String packageId, String extendParams);

	public void Brasaria_Fail(int code);
}
