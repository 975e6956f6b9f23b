/*
 * Loads a login and payment channel at runtime by reflection and forwards the host app's SDK calls
 * and Activity lifecycle events to it. init() first reads a descriptor class that names the
 * channel's package and class, then instantiates that class as the base channel, and after that
 * loads the OpenInstall and Aliyun add-ons the same way. The loaded objects live in static fields,
 * so every forwarder sees what the last init() left behind, and init() must run before any
 * forwarder can reach a channel. Forwarders to the base channel check it first and return a fixed
 * default when it is absent. The two Aliyun entry points check only the Aliyun object.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Manage {
	private static Brasaria_Channels_Manage mCharging = null;
	/**
	 * The channel that nearly every public method delegates to. It is null until init_BaseClass
	 * instantiates it, and it is reset to null at the start of each init().
	 */
	private static Brasaria_Base_Charging mCharging_Base =null; 
	/**
	 * Optional add-on. It is loaded only after the base channel exists, and it stays null when its
	 * class cannot be found, instantiated or cast.
	 */
	private static Brasaria_Base_Charging mCharging_OpenInstall =null; 
	private static Brasaria_Base_Charging mCharging_Aliyun =null; 
	/**
	 * Progress marker written by init_BaseClass before each lookup that can throw
	 * ClassNotFoundException. The value 1 means the descriptor lookup was under way, 2 means the
	 * named channel lookup, and 3 means the channel was loaded.
	 */
	private int step = 0;


	private static final String TAG = "Brasaria_Channels_Manage";

	private Brasaria_Channels_Manage() {
		
	}
	
	/**
	 * Creates the instance lazily on the first call and returns that same instance afterwards.
	 */
	public static Brasaria_Channels_Manage getInstance( )
	{
		if( mCharging == null )
			mCharging = new Brasaria_Channels_Manage( );
		
		return mCharging;
	}

	public void init()
	{
		
		// Clearing these makes a repeated init() start over. The add-on fields are not cleared
		// here and are reassigned only when the base channel loads again.
		mCharging_Base = null;
		step = 0;
		try {
			Logs.i("info", "init_BaseClass  init+++++++++++++++++++++++++++++");
			int drm=init_BaseClass();
			// The value 1 comes back only when the descriptor names the GW package. Success is
			// reported without instantiating any channel, so mCharging_Base stays null and every
			// forwarder returns its default.
			if(drm == 1){
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();  //GW 渠道不需要初始化
			}
			else{
				// In this branch init() itself reports neither success nor failure. The order is
				// base Init, then OpenInstall load and Init, then Aliyun load. Aliyun is only
				// instantiated here, and its Init waits for initAliyunCon().
				if(mCharging_Base != null){
					mCharging_Base.Init();
					init_OpenInstallClass();
					if(null != mCharging_OpenInstall){
						mCharging_OpenInstall.Init();
					}
					Logs.i("info", "init_AliyunClass" );
					init_AliyunClass();
				}
				else{
					// Reached when the descriptor getters failed or returned empty names, so no
					// channel class was named.
					Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
				}
			}
			
		} catch (ClassNotFoundException e) {
			Logs.i("info", "init_BaseClass  ClassNotFoundException, e = "+ e );
			// When step is 1, the descriptor class itself could not be found. This counts as
			// success, and SDKVER gets a fixed value because the usual "3.5.1." plus suffix was
			// never built. When step is 2, the descriptor exists but the channel it names is
			// missing, so init fails.
			if( step == 1)
			{
				Brasaria_Statics.SDKVER="3.5.1.1016";
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			}
			else
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} catch (IllegalAccessException e) {
			Logs.i("info", "init_BaseClass  IllegalAccessException, e = "+ e );
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} catch (InstantiationException e) {
			Logs.i("info", "init_BaseClass  InstantiationException, e = "+ e );
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
	}


	/**
	 * Returns 1 when the object is loaded and 0 otherwise. Catching Exception absorbs lookup,
	 * instantiation and cast failures alike, so a failure just leaves mCharging_Aliyun null.
	 * init() checks the field rather than this return value.
	 */
	private int init_AliyunClass() throws IllegalAccessException,
	InstantiationException, ClassNotFoundException
	{
		String classfullName = "brasaria.android.channels.aliyun.Brasaria_aliyun_Charging";
		try{
			Class<?> infoClass = Class.forName(classfullName);
			mCharging_Aliyun = (Brasaria_Base_Charging) infoClass.newInstance();
			return 1;
		}
		catch(Exception e){
			Logs.i("info", "Brasaria_aliyun_Charging e ="+ e );
			mCharging_Aliyun=null;
		}
		return 0;
	}

	/**
	 * Must be called after init() has loaded the Aliyun object, otherwise it does nothing. It does
	 * not require the base channel.
	 */
	public void initAliyunCon(){
		if(null != mCharging_Aliyun){
			mCharging_Aliyun.Init();
		}
	}

	public void AliyunSpreads(String event,String od,String custom,String alySDK_Url){
		// Only the "Aliyun_NetMonitor" event is forwarded. event must be non-null because equals
		// is called on it.
		if(null != mCharging_Aliyun && event.equals("Aliyun_NetMonitor")){
			mCharging_Aliyun.Channel_Spreads(event,od,custom,alySDK_Url);
		}
	}


	// OpenInstall sdk
	private int init_OpenInstallClass() throws IllegalAccessException,
	InstantiationException, ClassNotFoundException
	{
		// Same pattern as the Aliyun loader. Any exception leaves mCharging_OpenInstall null, and
		// init() then skips its Init.
		String classfullName = "brasaria.android.channels.Invite.OpenInstall.Brasaria_Invite_OpenInstall";
		try{
			Class<?> infoClass = Class.forName(classfullName);
			mCharging_OpenInstall = (Brasaria_Base_Charging) infoClass.newInstance();
			return 1;
		}
		catch(Exception e){
			Logs.i("info", "init_OpenInstallClass e ="+ e );
			mCharging_OpenInstall=null;
		}
		return 0;
	}
	
	private int init_BaseClass() throws IllegalAccessException,
			InstantiationException, ClassNotFoundException
	{
		// Set before the lookup so that a ClassNotFoundException thrown here reaches init() with
		// step 1.
		step =1;
		
		Class<?> infoClass = Class.forName( "brasaria.android.channels.Info.Brasaria_Channels_Info" );
		step = 2;
		
		String packagename = null, classname = null;
		try {
             // Each getter is invoked on a fresh descriptor instance, so the descriptor needs an
             // accessible no-argument constructor. If the version getter fails after both name
             // getters succeed, the names are kept and the channel still loads. A version getter
             // that returns "X" gives SDKVER "3.5.1.X".
             Method m1 = infoClass.getDeclaredMethod( "getPackageName" );
             Method m2 = infoClass.getDeclaredMethod("getClassName");
             Method m3 = infoClass.getDeclaredMethod("getChannelsVer");
             
			 packagename= (String) m1.invoke(infoClass.newInstance() );    
			 classname =  (String) m2.invoke(infoClass.newInstance() );
             Brasaria_Statics.SDKVER = "3.5.1." + (String) m3.invoke(infoClass.newInstance() );
             
             Logs.i("info", "init_BaseClass  channels packageName = "+packagename + " ,className = " + classname +" , Brasaria_Statics.SDKVER = " + Brasaria_Statics.SDKVER );
             
             if( packagename != null && "brasaria.android.channels.GW".equals(packagename) ) // GW 渠道不需要初始化
            	return 1;
        }catch (SecurityException e) {
			 Logs.i("info", "init_BaseClass  SecurityException e = " + e );
        }catch (NoSuchMethodException e) {
			 Logs.i("info", "init_BaseClass  NoSuchMethodException e = " + e );
        }catch (IllegalArgumentException e) {
			 Logs.i("info", "init_BaseClass  IllegalArgumentException e = " + e );
        }catch (InvocationTargetException e) {
			 Logs.i("info", "init_BaseClass  InvocationTargetException e = " + e );
        }
		
		// Both names must pass IsNull. For example, package "a.b" and class "Pay" load "a.b.Pay".
		// If either name is empty, 0 is returned with no channel, and init() then reports
		// InitFail(-1).
		if( !Brasaria_Statics.IsNull(packagename) && !Brasaria_Statics.IsNull(classname) )
		{
			classname = packagename + "." + classname;
			infoClass = Class.forName( classname  );
			// This throws ClassCastException if the named class does not extend
			// Brasaria_Base_Charging. That exception is not among those caught in init().
			mCharging_Base = (Brasaria_Base_Charging) infoClass.newInstance();
			// A ClassNotFoundException thrown by the lookup above leaves step at 2, which init()
			// treats as failure.
			step = 3;
		}
		else
			return 0;
		
		// The GW case returns 1 earlier. Every other path returns 0, and init() tells loaded from
		// not loaded by whether mCharging_Base was set.
		return 0;
	}

	/**
	 * Like the forwarders below, this reports false instead of throwing when no channel was
	 * loaded.
	 */
	public boolean Pay()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Pay() mCharging_Base is NULL!!!" );
			return false;
		}
	
		return mCharging_Base.Pay();
	}
	
	public boolean Login()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Login() mCharging_Base is NULL!!!" );
			return false;
		}
		
		return mCharging_Base.Login();
	}

	public void Destroyed()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Destroyed() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.Destroyed();
	}
	
	public void ConfigurationChanged( Configuration newConfig )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onConfigurationChanged( newConfig );
	}


	public boolean Exit()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Exit() mCharging_Base is NULL!!!" );
			return false;
		}
		
		return mCharging_Base.Exit();
	}
	
	public String SwitchAccount()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->SwitchAccount() mCharging_Base is NULL!!!" );
			// The returned string tells the caller who handles the account switch. "brasaria" means
			// there is no channel, and "channel" means the channel's SwitchAccount was invoked.
			return "brasaria";
		}
		
		// The channel's own SwitchAccount result is not passed back. Only the marker string is
		// returned.
		mCharging_Base.SwitchAccount();
		return "channel";
	}
	
	public void Goto_UserCenter()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Goto_UserCenter() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.Goto_UserCenter();
	}

	public boolean Analysis_ChargrInfo(JSONObject JS_Data)
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Analysis_ChargrInfo() mCharging_Base is NULL!!!" );
			return false;
		}
		
		return mCharging_Base.Analysis_ChargrInfo( JS_Data );
	}
	
	public void logout()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->logout() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.logout();
	}
	
	public void onStart()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onStart() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onStart();
	}

	public void onResume()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onResume() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onResume();
	}
	
	public void onPause()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onPause() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onPause();
	}
	
	public void onStop()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onStop() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onStop();
	}

	public void onRestart()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onRestart() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onRestart();
	}
	
	/**
	 * Forwards activity results only to the base channel. The add-ons do not receive them.
	 */
	public void onActivityResultBrasariaPay( int requestCode, int resultCode, Intent data )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onActivityResultBrasariaPay( requestCode, resultCode, data );
	}
	
	/**
	 * When no base channel exists, the add-ons receive no intent either, because this check comes
	 * first.
	 */
	public void onNewIntent(Intent intent)
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onNewIntent() mCharging_Base is NULL!!!" );
			return ;
		}

		// OpenInstall 集成
		if( mCharging_OpenInstall != null ) 
		{
			mCharging_OpenInstall.onNewIntent(intent);
		}
		// aliyun集成
		if( mCharging_Aliyun != null ) 
		{
			mCharging_Aliyun.onNewIntent(intent);
		}

		// The add-ons see the intent before the base channel does, in the order OpenInstall,
		// Aliyun, base.
		mCharging_Base.onNewIntent( intent );
	}
	
	/**
	 * An empty string is the default when no channel is loaded.
	 */
	public String GetEnableInterface()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->GetEnableInterface() mCharging_Base is NULL!!!" );
			return "";
		}
		
		return mCharging_Base.GetEnableInterface();
	}
	
	public void Action_Pause()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Action_Pause() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.Action_Pause();
	}
	
	public void ShowFloatFrame()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->ShowFloatFrame() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.ShowFloatFrame();
	}
	
	public void CloseFloatFrame()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->CloseFloatFrame() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.CloseFloatFrame();
	}
	
	public void SendRoleInfo( int type, String ServerId, String ServerName, String RoleId )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->SendRoleInfo() mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.sendRoleInfo( type, ServerId, ServerName, RoleId );
	}
	
	public void GoSnsShare( int thirdType, String shareTitle, String shareContent, String shareLocalImgPath, String shareNetUrl )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->GoSnsShare() mCharging_Base is NULL!!!" );
			return;
		}
		
		mCharging_Base.GoSnsShare( thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl );
	}
	
	/**
	 * arg0 must contain at least one element, because arg0[0] is read. All branches, including the
	 * add-on and ad branches, are skipped when the base channel is absent.
	 */
	public String Channel_Spreads(String... arg0)
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!" );
			return null;
		}

		// OpenInstall sdk
		if( mCharging_OpenInstall != null && arg0[0].equals("OpenInstall_sendShareInvite")) 
		{
			// OpenInstall receives invite requests in addition to the base channel, which still
			// gets the same call further down.
			mCharging_OpenInstall.Channel_Spreads(arg0);
		}


		// Rewarded ads are handled by Brasaria_Entry and never reach the channel. An empty string
		// is returned in their place.
		if(arg0[0].equals("ShowAdmobRewardedAd")){
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ShowAdmobRewardedAd();
			return "";
		}
		
		return mCharging_Base.Channel_Spreads( arg0 );
	}

	/**
	 * Returns null when no channel is loaded. arg0 must contain at least one element, because
	 * arg0[0] is compared by equals.
	 */
	public String Channel_Spreads( HashMap<String,Object> brasaria, Object... arg0 ) 
    {
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!" );
			return null;
		}
		 if(arg0[0].equals("appsflyer_Link_url")){
			try {
				// The method is invoked with a null receiver, so it must be static, and it takes
				// the current Activity and the map. Failures are printed and logged, and the base
				// channel is called whether or not this call succeeded.
				Class<?> infoClass = Class.forName("brasaria.android.channels.Analytics.appsFlyer.Brasaria_Analytics_appsflyer");
				Method m1 = infoClass.getDeclaredMethod( "appsflyer_Link_url", Context.class, HashMap.class);
				m1.invoke( null, Brasaria_Entry_Model.mActivity ,brasaria );
			}catch( Exception e ){
				e.printStackTrace();
				Log.e("info", "Brasaria_Base_Appsfler, appsflyer_Link_url, e == " + e );
			}
		}
		 
		return mCharging_Base.Channel_Spreads( brasaria,arg0 );
    }
	
	public void Channel_ReplaceOrder()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Channel_ReplaceOrder() mCharging_Base is NULL!!!" );
			return 	;
		}
		
		mCharging_Base.Channel_ReplaceOrder();	
		
	}

	/**
	 * The default is true, so music stays enabled when no channel is loaded.
	 */
	public boolean Channel_EnableMusic()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Channel_EnableMusic() mCharging_Base is NULL!!!" );
			return true ;
		}
		
		return mCharging_Base.Channel_EnableMusic();	
	}

	/**
	 * With no channel, the callback runs at once with 0, so the caller's flow continues instead of
	 * waiting. _callback must be non-null.
	 */
	public void Channel_CheckPayBindAccount(Brasaria_Base_Charging.Charging_CheckBinding_callback _callback)
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Channel_CheckPayBindAccount() mCharging_Base is NULL!!!" );
			_callback.callback(0);
			return ;
		}
		
		mCharging_Base.Channel_CheckPayBindAccount(_callback);	
		
	}

	/**
	 * Same fallback as the binding check: the callback runs synchronously with 0 when no channel
	 * is loaded.
	 */
	public void Channel_CheckAsynchronousPay(Brasaria_Base_Charging.Charging_CheckAsynchronousPay_callback _callback)
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->Channel_CheckAsynchronousPay() mCharging_Base is NULL!!!" );
			_callback.callback(0);
			return ;
		}
		
		mCharging_Base.Channel_CheckAsynchronousPay(_callback);	
		
	}
	
	
	public void OpenUserAgreement()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->OpenUserAgreement() mCharging_Base is NULL!!!" );
			return 	;
		}
		
		mCharging_Base.OpenUserAgreement();
	}
	
	/**
	 * Returning false reports the key event as not consumed.
	 */
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->dispatchKeyEvent mCharging_Base is NULL!!!" );
			return false;
		}

		return mCharging_Base.dispatchKeyEvent( event );
	}
	
	/**
	 * Returning false reports the touch event as not consumed.
	 */
	public boolean dispatchTouchEvent( MotionEvent ev )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->dispatchTouchEvent mCharging_Base is NULL!!!" );
			return false;
		}

		return mCharging_Base.dispatchTouchEvent( ev );
	}
	
	public void onBackPressed()
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onBackPressed mCharging_Base is NULL!!!" );
			return ;
		}
		
		mCharging_Base.onBackPressed();
	}
	
	public void attachBaseContext( Context newBase )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->attachBaseContext mCharging_Base is NULL!!!" );
			return 	;
		}
		
		mCharging_Base.attachBaseContext( newBase );
	}	
	
	public void onRequestPermissionsResult( final int requestCode, final String[ ] permissions, final int[ ] grantResults ) {
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onRequestPermissionsResult() mCharging_Base is NULL!!!" );
			return 	;
		}
		
		mCharging_Base.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}
	
	public void onWindowFocusChanged( boolean hasFocus ) {
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onWindowFocusChanged() mCharging_Base is NULL!!!" );
			return 	;
		}
		
		mCharging_Base.onWindowFocusChanged( hasFocus );
	}

	/**
	 * Returns false when no channel is loaded. Otherwise the channel's answer is passed back
	 * unchanged.
	 */
	public boolean ChannelsDispatcher( Activity activity, HashMap<String, Object> callbackMap, Brasaria_DispatcherCallBack dispatcherCallBack )
	{
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->ChannelsDispatcher() mCharging_Base is NULL!!!" );
			return false;
		}
		
		return mCharging_Base.ChannelsDispatcher( activity, callbackMap, dispatcherCallBack );
	}
	
	public void onSaveInstanceState(Bundle outState) {
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->onSaveInstanceState() mCharging_Base is NULL!!!" );
			return 	;
		}
		
		mCharging_Base.onSaveInstanceState( outState );
	}
	
	/**
	 * Returns false when no channel is loaded. Otherwise the channel decides from the given name.
	 */
	public boolean  openSpecificWebView(String ChannelName_){
		if( mCharging_Base == null )
		{
			Logs.i( "info", "Brasaria_Channels_Manage--->OpenSpecificWebView() mCharging_Base is NULL!!!" );
			return 	false;
		}
		
		return mCharging_Base.openSpecificWebView(ChannelName_);
	}
}
