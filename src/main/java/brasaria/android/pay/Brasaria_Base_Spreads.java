/*
 * Dispatches string commands from the upper layer: arg[0] names the action, the six query actions
 * return a value read through Brasaria_Statics, and setHttpTimeOut parses arg[1] and stores it in
 * the static Brasaria_Go_Http.TimeOutForGame field.
 */
package brasaria.android.pay;

import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.callback.Brasaria_Spreads_Handler;
import brasaria.android.callback.Brasaria_Spreads_Handlers;
import brasaria.tools.android.http.Brasaria_Go_Http;

/**
 * Android推广SDK给予上层的接口
 * @see Brasaria_SpreadsListener 
 */
public class Brasaria_Base_Spreads implements Brasaria_SpreadsListener{

	/**
	 * The names listed here are the same seven strings the method body compares against arg[0].
	 */
	@Brasaria_Spreads_Handlers({
			@Brasaria_Spreads_Handler("getAdjustAdid"),
			@Brasaria_Spreads_Handler("getAppsFlyerID"),
			@Brasaria_Spreads_Handler("getAppInstanceId"),
			@Brasaria_Spreads_Handler("getBaseDeviceInfo"),
			@Brasaria_Spreads_Handler("getBaseAppInfo"),
			@Brasaria_Spreads_Handler("getAdvertisingId"),
			@Brasaria_Spreads_Handler("setHttpTimeOut")
			})
	@Override
	public String Channel_Spreads(String... arg) {
		
		if(arg[0].equals("getAdjustAdid")){
			return Brasaria_Statics.getAdjustAdid();
		}else if(arg[0].equals("getAppsFlyerID")){
			return Brasaria_Statics.getAppsFLyerId();
		}else if(arg[0].equals("getAppInstanceId")){
			return Brasaria_Statics.getFirebaseAppInstanceId();
		}else if(arg[0].equals("getBaseDeviceInfo")){
			return Brasaria_Statics.getBaseDeviceInfo();
		}else if(arg[0].equals("getBaseAppInfo")){
			return Brasaria_Statics.getBaseAppInfo();
		}else if(arg[0].equals("getAdvertisingId")){
			return Brasaria_Statics.getAdvertisingId();
		}else if("setHttpTimeOut".equals(arg[0])){
			// arg[1] carries the timeout as decimal text, e.g. "5000" parses to 5000; a
			// non-numeric value makes Integer.parseInt throw NumberFormatException out of this
			// method.
			int timeOut = Integer.parseInt(arg[1]);
			// A negative value returns "fail" and leaves the stored timeout unchanged; zero is
			// accepted.
			if(timeOut < 0)
				return "fail";
			else
			{
				Brasaria_Go_Http.TimeOutForGame = timeOut;
				return "ok";
			}
		}
		// Any unrecognised command yields null.
		return null;
	}

}
