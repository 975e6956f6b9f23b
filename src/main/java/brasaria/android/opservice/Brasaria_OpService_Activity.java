/*
 * Hosts the customer-service web view. onCreate creates the web view dialog, stores it in the
 * Brasaria_OpService_Entry singleton, sets the service URL from a fixed code and shows that URL.
 * If the view is null or any step throws, the loading indicator stops and the activity closes.
 * Activity results go to the image helper and to the web view.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Activity extends Activity {
	/**
	 * Static reference set in onCreate; other service classes use it as their Context and to reach
	 * the UI thread.
	 */
	public static Brasaria_OpService_Activity mOpService_Activity;
	public static Brasaria_OpService_Activity getOpServiceActivity(){
		return mOpService_Activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mOpService_Activity = this;
		try{
			Brasaria_OpService_Entry.getInstance().mWebView = new Brasaria_OpService_Webview(mOpService_Activity, Brasaria_GetResId.GetId(
					        mOpService_Activity,"brasaria_service_webview_style", "style"));
			    Brasaria_OpService_Net.getInstance(mOpService_Activity).setServiceHttpUrl("001012");
		        if(Brasaria_OpService_Entry.getInstance().mWebView!=null){
		        	Brasaria_OpService_Entry.getInstance().mWebView.show_webview(Brasaria_OpService_Net.getInstance(mOpService_Activity).getServiceHttpUrl());
		        }else{
		        	Brasaria_Loading.stop_Loading();
		 		    mOpService_Activity.finish();
		 		}
	   }catch(Exception e){
		    	e.printStackTrace();
		    	Brasaria_Loading.stop_Loading();
		    	mOpService_Activity.finish();
	}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "resultCode = "+resultCode+" requestCode= "+requestCode);
		Brasaria_OpService_Update_Image.getInstance().serviceActivityResult(requestCode, resultCode, data);
		// The web view is null if onCreate failed, so it is checked; the image helper is always
		// called.
		if(Brasaria_OpService_Entry.getInstance().mWebView!=null){
			Brasaria_OpService_Entry.getInstance().mWebView.serviceActivityResult(requestCode, resultCode, data);
		 }
		
	}
}
