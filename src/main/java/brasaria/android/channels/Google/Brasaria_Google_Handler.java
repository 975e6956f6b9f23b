/*
 * Forwards each message's obj to a registered callback as a String, passing "" when obj is null.
 * If no callback is set, the message is only logged.
 */
package brasaria.android.channels.Google;

import android.os.Handler;
import android.os.Message;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_Handler extends Handler{
	
	private Brasaria_HandlerCallBack mBrasaria_HandlerCallBack;
	
	public interface Brasaria_HandlerCallBack{
		public void handlerCallBack(String result);
	}
	
	@Override
	public void handleMessage(Message msg) {
		Logs.i("brasaria_handler", "Brasaria_Handler, object = " + msg.obj);
		if(mBrasaria_HandlerCallBack != null){
			if(msg.obj != null){
				// The cast throws ClassCastException if a sender puts a non-String obj in the
				// message.
				mBrasaria_HandlerCallBack.handlerCallBack((String)msg.obj);
			}else{
				mBrasaria_HandlerCallBack.handlerCallBack("");
			}
		}
			
	}
	/**
	 * Replaces any earlier callback; passing null makes later messages only logged.
	 */
	public void setHandlerCallback(Brasaria_HandlerCallBack Brasaria_HandlerCallBack){
		mBrasaria_HandlerCallBack = Brasaria_HandlerCallBack;
	}
	
}
