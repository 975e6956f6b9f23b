/*
 * Requests a store review through the Play in-app review API when the "showAppReview" command
 * arrives. Init must run first, because it creates the ReviewManager that every later step uses.
 * The review request and the launch are both asynchronous. Each outcome is reported to
 * Brasaria_Statics.mSpreadsCallBack under "showAppReview" as "success", "cancel" or "fail".
 */
package brasaria.android.channels.GoogleReview;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleReview_Charging {
	
	/**
	 * Null until Init runs. GoogleReview dereferences it inside the UI-thread runnable.
	 */
	private ReviewManager manager;

	public Brasaria_GoogleReview_Charging() {
		
	}
	
	/**
	 * 渠道需要实现的方法
	 */
	public void Init() {
		manager = ReviewManagerFactory.create(Brasaria_Entry_Model.mActivity);
		return;
	}
	
	/**
	 * Only args[0] is examined, so an empty array throws ArrayIndexOutOfBoundsException. Any
	 * command other than "showAppReview" does nothing, and the result is always an empty string.
	 */
	public String Channel_Spreads(String... args) {
		int i = 0;
		if(args[i].equals("showAppReview")){
			GoogleReview();
		}
		return "";
	}
	
	private void GoogleReview(){
		// The request is started on the UI thread. Its listener receives the ReviewInfo that the
		// launch step needs.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        launchReviewFlow(reviewInfo);
                    } else {
                        // There was some problem, log or handle the error code.
                        Logs.i("reviewErrorCode","ErrorCode");
                        // A failed request never reaches launchReviewFlow and is reported as
                        // "fail" right away.
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("showAppReview", "fail");
                    }
				});
			}
		});
	}
	
	private void launchReviewFlow(ReviewInfo reviewInfo) {
		// The ReviewInfo from the successful request is passed on, together with the same shared
		// activity.
		Task<Void> flow = manager.launchReviewFlow(Brasaria_Entry_Model.mActivity, reviewInfo);
		flow.addOnCompleteListener(task -> {
			// The flow has finished.
			Logs.i("reviewCode","lunchCode");
			// A cancelled task is never successful, so it is told apart first.
			if(task.isCanceled()){
				Logs.i("reviewCode","isCanceled");
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("showAppReview", "cancel");
			}
			else if (task.isSuccessful()) {
				Logs.i("reviewCode","SuccessCode");
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("showAppReview", "success");
			}
			else {
				Logs.i("reviewCode","errorCode");
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("showAppReview", "fail");
			}
		});
	}

	/**
	 * This overload ignores its parameters and always returns an empty string.
	 */
	public String Channel_Spreads(HashMap<String, Object> params, Object... args) {
		//可扩展其他内容
		return "";
	}
}
