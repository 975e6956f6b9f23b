/*
 * Promotion callback that carries one event key with any number of string values.
 */
package brasaria.android.callback;

/**
 * 推广回调
 *
 */
public interface Brasaria_SpreadsCallBack {

	
	void Brasaria_Spreads(String key,String... value);
}
