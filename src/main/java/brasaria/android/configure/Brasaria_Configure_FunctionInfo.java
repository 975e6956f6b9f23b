/*
 * Mutable holder of string flags for showing Facebook, Twitter, VK and Google features, a
 * privacy-deny button, and whether to synchronize order IDs. Every field starts as an empty string
 * rather than null, so a getter returns "" until its setter runs. Setters store the value as
 * given, null included. The class never interprets the strings, so which values mean "on" is left
 * to the code that reads them.
 */
package brasaria.android.configure;

public class Brasaria_Configure_FunctionInfo {
	
	private  String mFacebookShow = "";//!< 是否需要FB功能
	
	private	 String mTwitterShow = "";//是否需要Twitter功能
	
    private  String mVKShow = "";//是否需要VK功能
	
    private  String mGoogleShow = "";//是否需要GOOGLE功能
	
	private	 String mSdkPrivacyDenyBtnShow = "";//是否需要拒绝隐私协议按钮

	private  String mSynchronizeOrder = "";//是否需同步orderID

	public String getFacebookShow() {
		return mFacebookShow;
	}

	public void setFacebookShow(String showFacebook) {
		this.mFacebookShow = showFacebook;
	}

	public String getVKShow() {
		return mVKShow;
	}

	public void setVKShow(String vkShow) {
		this.mVKShow = vkShow;
	}

	public String getTwitterShow() {
		return mTwitterShow;
	}

	public void setTwitterShow(String twitterShow) {
		this.mTwitterShow = twitterShow;
	}

	public String getGoogleShow() {
		return mGoogleShow;
	}

	public void setGoogleShow(String googleShow) {this.mGoogleShow = googleShow;}

	public String getSdkPrivacyDenyBtnShow() {return mSdkPrivacyDenyBtnShow;}

	public void setSdkPrivacyDenyBtnShow(String sdkPrivacyDenyBtnShow) {this.mSdkPrivacyDenyBtnShow = sdkPrivacyDenyBtnShow;}

	public String getSynchronizeOrder() {return mSynchronizeOrder;}

	public void setSynchronizeOrder(String synchronizeOrder) {this.mSynchronizeOrder = synchronizeOrder;}
}
