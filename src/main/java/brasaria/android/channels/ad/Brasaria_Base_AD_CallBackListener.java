package brasaria.android.channels.ad;

/**
 * Callbacks from an ad. Under the test dialog only Clicked, VideoAdCompleted and Closed are fired.
 */
public interface Brasaria_Base_AD_CallBackListener
{
	void PreparedSuccess();// 准备成功

	void PreparedFailed();// 准备失败

	void Show();// 广告开始显示

	void ShowFailed();// 广告显示失败

	void Clicked();// 点击了广告

	void VideoAdCompleted();// 视频广告完整的看完了

	void Closed();// 广告关闭了
}
