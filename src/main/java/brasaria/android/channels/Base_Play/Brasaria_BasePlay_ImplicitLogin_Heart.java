/*
 * Runs a background loop that, every two hours while a user is logged in, repeats an implicit
 * quick login with the stored user token. CreateImplicitLoginHeartBeat starts the thread only when
 * none is held. DestroyImplicitLoginHeartBeat clears the flag and drops the thread reference.
 */
package brasaria.android.channels.Base_Play;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * 静默登录心跳定时器
 */
public class Brasaria_BasePlay_ImplicitLogin_Heart implements Runnable {

	private Thread mThread = null;
	private boolean run = false;

	@Override
	public void run() {

		while (run) {
			try {
				// 2 * 60 * 60 * 1000 = 7,200,000 ms. The sleep comes first, so no login fires at
				// start. After Destroy, the loop ends only once the current sleep finishes.
				Thread.sleep(2 * 60 * 60 * 1000);
				if (Brasaria_Entry_Model.getInstance().userInfo != null) {
					String token = Brasaria_Entry_Model.getInstance().userInfo
							.getUserToken();
					Logs.i("info",
							"Brasaria_BasePlay_ImplicitLogin_Heart implicitQuickLogin... ");
					Brasaria_BasePlay_Util.implicitQuickLogin(token);
				}
			} catch (Exception e) {
				Logs.i("info",
						"Brasaria_BasePlay_ImplicitLogin_Heart is error, e = "
								+ e);
			}
		}
	}

	public void CreateImplicitLoginHeartBeat() {
		try {
			run = true;
			if (mThread == null) {
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info",
						"Brasaria_BasePlay_ImplicitLogin_Heart onCreate... ");
			}
		} catch (Exception e) {
			Logs.e("info",
					"Brasaria_BasePlay_ImplicitLogin_Heart onCreate Exception ="
							+ e);
		}
	}

	public void DestroyImplicitLoginHeartBeat() {
		Logs.i("info", "Brasaria_BasePlay_ImplicitLogin_Heart onDestroy... ");
		run = false;
		mThread = null;
	}
}
