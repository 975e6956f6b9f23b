/*
 * Provides a single, lazily created instance through a synchronized getter; init accepts a
 * Context.
 */
package brasaria.android.c;

import android.content.Context;

public class Brasaria_CrashHandler {

	private static Brasaria_CrashHandler instance;
	

	private Brasaria_CrashHandler() {
	}

	public static synchronized Brasaria_CrashHandler getInstance() {

		if (instance == null) {
			instance = new Brasaria_CrashHandler();
		}
		return instance;
	}

	public void init(Context ctx) {
	}

}
