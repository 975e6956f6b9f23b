/*
 * Holds the string keys and integer platform tags used to pass share parameters.
 */
package brasaria.android.info;

/**
 * sns分享相关的参数
 * 
 */
public class SnsShareInfo {
	

	public interface Params {


		public static  final String NET_URL="net_url";
		public static  final String LOCAL_IMG_PATH="local_img_path";
		public static  final String MESSAGE_TITLE="message_title";
		public static  final String MESSAGE_CONTENT="message_content";

	}
	
	/**
	 * Distinct integers 0 to 4, one per share target.
	 */
	public interface ThirdPartyTag {

		public static final int FACEBOOK = 0;
	  public static final int SINA = 1;
	  public static final int WEIXIN = 2;
	  public static final int SMS = 3;
	  public static final int TWITTER = 4;
	}
}
