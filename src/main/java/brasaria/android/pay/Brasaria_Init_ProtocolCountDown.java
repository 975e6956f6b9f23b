/*
 * Runs one 5-second countdown that records the remaining time on each 500 ms tick and calls the
 * listener when it runs out. Calling cancelTimer5S before then means the listener is never called.
 */
package brasaria.android.pay;

import android.os.CountDownTimer;

public class Brasaria_Init_ProtocolCountDown {

	private long mUnfinishedTime5S;
	private CountDownTimer mTimer5S;
	private OnCountDownCompleteListener mCallback;

	public interface OnCountDownCompleteListener {
		public void onComplete_Success();
	}

	public Brasaria_Init_ProtocolCountDown(OnCountDownCompleteListener callback) {
		mCallback = callback;
	}

	public void startProtocolCountDown() {

		mTimer5S = new CountDownTimer(5000, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
				mUnfinishedTime5S = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// The listener runs before the field is zeroed, so getUnfinishedTime5S inside the
				// callback still returns the last tick's value. The listener must be non-null once
				// the timer is started.
				mCallback.onComplete_Success();
				mUnfinishedTime5S = 0;
			}
		};
		if (mTimer5S != null) {
			mTimer5S.start();
		}

	}

	public long getUnfinishedTime5S() {
		return mUnfinishedTime5S;
	}

	public void cancelTimer5S() {
		if (mTimer5S != null) {
			mTimer5S.cancel();
		}
	}

}
