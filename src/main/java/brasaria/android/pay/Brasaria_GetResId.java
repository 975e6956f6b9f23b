/*
 * Looks up app resources by name at runtime through Resources.getIdentifier against the context's
 * own package, so callers can refer to strings and drawables without the generated R class.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class Brasaria_GetResId 
{
	public Brasaria_GetResId()
	{
		
		
	}
	
	public static int GetId(Context cont,String name,String type)
	{           
	    String packName = cont.getPackageName();   
	    Resources res=cont.getResources();
	    // getIdentifier returns 0 when nothing matches. GetString and GetDrawable then pass 0 on,
	    // and Resources throws NotFoundException.
	    return res.getIdentifier(name, type.toString(), packName);         
	}
	
	public static String GetString(Context cont,String name)
	{  
	    Resources res=cont.getResources();     
	    return res.getString(GetId(cont,name,"string"));
	}
	
	public static Drawable GetDrawable(Context cont,String name)
	{  
	    Resources res=cont.getResources();     
	    return res.getDrawable(GetId(cont,name,"drawable"));
	}
}
