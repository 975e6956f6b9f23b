/*
 * While the run flag is set, repeatedly sleeps for the configured log period in seconds, then
 * sends one heartbeat log through a new Brasaria_Statistics_Mode.
 */
package brasaria.android.statistics;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_heartBeat implements Runnable {
	private Thread mThread = null;
	private boolean run = false;

	@Override
	public void run() {

		while (run) {
			try {
				int sleep = Brasaria_Statistics_Data.getLogPeriod();
				// The period is reread each cycle; a value of 30 sleeps 30000 ms.
				Thread.sleep(sleep * 1000);
				Brasaria_Statistics_Mode mode = new Brasaria_Statistics_Mode();
				mode.sendHeartBeatLog();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				Logs.i("info", "Brasaria_Statistics_heartBeat is Interrupte error, e = " + e);
			} catch (Exception e) {
				Logs.i("info", "Brasaria_Statistics_heartBeat is error, e = " + e);
			}

		}

	}

	public void CreateStatisticsHeartBeat() {

		try {
			run = true;
			if (mThread == null) {
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info", "Brasaria_Statistics_heartBeat onCreate... ");
			}

		} catch (Exception e) {
			Logs.e("info", "Brasaria_Statistics_heartBeat onCreate Exception ="
					+ e);
		}

	}

	public void DestroyStatisticsHeartBeat() {
		Logs.i("info", "Brasaria_Statistics_heartBeat onDestroy... ");
		// The thread is not interrupted, so it finishes its current sleep and sends one more
		// heartbeat before it sees the cleared flag.
		run = false;
		mThread = null;

	}
}
