/*
 * Push callback: Fail receives a message, and Success receives a channel id.
 */
package brasaria.android.callback;

/**
 * 推送回调函数
 *
 */

public interface Brasaria_PushCallBack {
	public void Fail(String message);
	public void Success(String ChannelId);
}
