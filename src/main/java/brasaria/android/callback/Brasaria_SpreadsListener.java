/*
 * Listener whose Channel_Spreads takes variable string arguments and returns a string, matching
 * the manager's Channel_Spreads.
 */
package brasaria.android.callback;

/**
 * 推广监听
 *
 */
public interface Brasaria_SpreadsListener {

	
	String Channel_Spreads(String... arg);
}
