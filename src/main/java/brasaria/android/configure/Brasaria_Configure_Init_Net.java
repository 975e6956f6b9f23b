/*
 * Fetches configuration over HTTP on a background thread and reports the result through
 * OnCompleteListener. start() checks the URL and builds a JSON body from the pCode and channel
 * version of the Brasaria_Configure singleton. It then calls net_execute, which runs GetData and
 * then Response on a new thread. Response passes data.lowVerData to onComplete_Success with state
 * 0 only when errorCode is "0"; every other outcome calls onComplete_Fail. Callbacks therefore run
 * on that worker thread, except the -2 missing-URL failure, which fires synchronously on the
 * caller's thread.
 */
package brasaria.android.configure;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 *	配置的网络接口
 * */
public class Brasaria_Configure_Init_Net {
	
	private Context mContext;
	
	private OnCompleteListener 	mOnCompleteListener;
	
	private String	mConfigureInitUrl;
	
	public Brasaria_Configure_Init_Net(
			Context context,
			String configureInitUrl,
			OnCompleteListener onCompleteListener){
		this.mContext = context;
		this.mConfigureInitUrl = configureInitUrl;
		this.mOnCompleteListener = onCompleteListener;
	}
	
	public void start( ){
		
		JSONObject jobj = new JSONObject();
		
		Logs.i("info", "Brasaria_Configure_Init_Net start url = " + mConfigureInitUrl );
		// State -2 marks a missing URL, apart from the -1 used for every network or parsing
		// failure.
		if( Brasaria_Statics.IsNull( mConfigureInitUrl ) ){
			this.mOnCompleteListener.onComplete_Fail( -2 );
			return ;
		}
		
		// If a put fails, the exception is ignored and the request is still sent with whatever
		// fields were added.
		try {
			jobj.put("pCode", Brasaria_Configure.getInstance().getPCode());
			jobj.put("clientLowVersion", Brasaria_Configure.getInstance().getChannelVersion());
		} catch (Exception e) {}
		net_execute( mConfigureInitUrl, "" + jobj.toString() );
	}
	
	/**
	 * params[0] is the URL and params[1] the JSON body, matching the single call in start().
	 */
	private void net_execute( final String... params ) {
		new Thread( new Runnable() {
			public void run() {
				String res = GetData( params[0], params[1] );
				Logs.i( "info", "GetData res =" + res);
				Response( res );
			}
		} ).start();
	}
	
	private String GetData( String url, String info ){
		// A failed request yields "0", which is not a JSON object, so the parse in Response throws
		// and reports -1.
		String res = "0";
		try {
			res = new Brasaria_Go_Http( mContext ).Get_HttpString(url, "jsonStr="+info, false, true, Brasaria_Statics.getHeader(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			res = "0";
		}
		return res;
	}
	
	private void Response( String res ){
		
		if( Brasaria_Statics.IsNull( res ) ){
			this.mOnCompleteListener.onComplete_Fail( -1 );
			return ;
		}
		
		try {
			JSONObject jobj = new JSONObject( res );
			String error = jobj.getString( "errorCode" );
			if( "0".equals( error ) ){
				// getJSONObject throws, rather than returning null, when "data" or "lowVerData" is
				// missing, so those cases reach the catch and report -1.
				JSONObject data = jobj.getJSONObject( "data" ).getJSONObject( "lowVerData" );
				if( data != null ){
					this.mOnCompleteListener.onComplete_Success( 0, data );
				}else{
					this.mOnCompleteListener.onComplete_Fail( -1 );
				}
			}else{
				this.mOnCompleteListener.onComplete_Fail( -1 );	
			}
		} catch (Exception e) {
			this.mOnCompleteListener.onComplete_Fail( -1 );
		}
		
	}
	
	public interface OnCompleteListener{
		void onComplete_Fail( int state );
		void onComplete_Success( int state, JSONObject data );
	}
	
}
