/*
 * Callback that receives the result of a dispatch request as one string when it finishes.
 */
package brasaria.android.callback;

/**
 * 调度请求回调函数
 *
 */
public interface Brasaria_DispatcherCallBack {
	public abstract void onFinished(String result);
}
