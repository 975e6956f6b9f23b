package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Contract for a push channel implementation, created by reflection in
 * Brasaria_Push_Channels_Manage, which needs a public no-argument constructor for newInstance() to
 * work.
 */
public abstract class Brasaria_Base_Push
{
	protected static final String Log_Tag = "Brasaria_Base_Push";
	
	public abstract void Init(Context ctx);
    
    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onStop();
    
    public abstract void Destroyed();

    public abstract void onResume();
    
	/**
	 * Forwarded unchanged from the manager; key meanings are up to each channel implementation.
	 */
	public abstract void Channel_Spreads(HashMap<String, Object> pMap);
	
	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void onCreate(Bundle savedInstanceState);
	
	public abstract void onNewIntent(Intent intent);
}
