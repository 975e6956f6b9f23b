/*
 * Forwards each message's obj as a String to a single registered callback, on the thread whose
 * looper the handler was created on. Brasaria_Init_Net uses it to hand its worker thread's result
 * back to the UI thread.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Message;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Handler extends Handler
{
	private Brasaria_HandlerCallBack mBrasaria_HandlerCallBack;
	
	public interface Brasaria_HandlerCallBack
	{
		public void handlerCallBack(String obj);
	}

	@Override
	public void handleMessage(Message msg)
	{
		Logs.i("brasaria_handler", "Brasaria_Handler, object = " + msg.obj);
		// Messages that arrive before a callback is set are logged and then dropped.
		if (mBrasaria_HandlerCallBack != null)
        {
            // A null obj is delivered as "". Any non-String obj fails the cast.
            if (msg.obj != null)
            {
            	mBrasaria_HandlerCallBack.handlerCallBack((String)msg.obj);
            }
            else
            {	
            	mBrasaria_HandlerCallBack.handlerCallBack("");
            }
        }
    }
    
    public void setHandlerCallback(Brasaria_HandlerCallBack obj)
    {
    	mBrasaria_HandlerCallBack = obj;
    }
}
