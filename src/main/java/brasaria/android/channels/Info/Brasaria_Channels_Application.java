/*
 * Application subclass that prepares the process before any activity starts. attachBaseContext,
 * which Android calls before onCreate, installs MultiDex and then initialises the crash handler.
 * onCreate starts the analytics and push modules by reflection, so each one runs only if its class
 * is present, and then applies the saved locale. Locale handling is applied again whenever the
 * configuration changes.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application {
	
	/**
	 * The module classes are named by string, so this class does not depend on them at compile
	 * time. A missing class is logged and skipped.
	 */
	private static final String Our_Application_Name = "brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application";
	private static final String Our_Application_InitMethod = "init_Analytics";
	private static final String Our_Push_Application_Name = "brasaria.android.channels.Push.Info.Brasaria_Push_Application";
	private static final String Our_Push_Application_InitMethod = "init_Push";
	
    @Override
    public void onCreate() {
        super.onCreate();
        init_Analytics(this);
        init_Push(this);
        Brasaria_LocaleUtils.updateEnterLocale(getApplicationContext());
    }
    
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs before the crash handler is set up, so classes in secondary dex
		// files can be loaded from then on.
		MultiDex.install(base);
		Log.i("msg", "Brasaria_Channels_Application attachBaseContext");
		Ourplam_attachBaseContext(base);
	}
    
    public void Ourplam_attachBaseContext(Context base){
    	Log.i("msg", "Brasaria_Channels_Application Ourplam_attachBaseContext");
		Brasaria_CrashHandler.getInstance().init(base);
    }
    
	public void init_Analytics(Context mContext){
		init_Application(mContext, Our_Application_Name, Our_Application_InitMethod,new Object[]{Context.class});
	}
    
	public void init_Push(Context mContext){
		init_Application(mContext, Our_Push_Application_Name, Our_Push_Application_InitMethod,new Object[]{Context.class});
	}
	
    /**
     * Instantiates the named class by reflection and calls its init method with the context.
     */
    private void init_Application(Context mContext, String classname, String methodName, Object[] args){
    	Logs.i("info", " Brasaria_Channels_Application base init_Application ");
    	try {
    		Object obj=null;
    		Class c=Class.forName(classname);
			if(c!=null){
				// Reflection needs an accessible no-argument constructor, and a public init method
				// that takes exactly one Context.
				obj = c.newInstance();
				Method method=c.getMethod(methodName, Context.class);
				Logs.i("info", " Brasaria_Channels_Application base init_Application = "+obj);
			    if (obj != null) {
			    	// The Application itself is the Context passed to the module's init method.
			    	method.invoke(obj, mContext);
				}
			}
		} catch (InstantiationException e) {
			Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = "+e.getMessage());
		} catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = "+e.getMessage());
		} catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = "+e.getMessage());
		} catch (Exception e) {
			Logs.i("info", " Brasaria_Channels_Application base Exception e = "+e.getMessage());
		}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Locale handling is reapplied after every configuration change, such as rotation or a
        // system language switch.
        Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig ,this);
    }
}
