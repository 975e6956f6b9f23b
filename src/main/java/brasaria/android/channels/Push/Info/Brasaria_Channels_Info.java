/*
 * Returns fixed package and class names through instance getters, so callers must create an
 * instance to read these constants.
 */
package brasaria.android.channels.Push.Info;

public class Brasaria_Channels_Info{
	private static final String PUSHBASE_VER = "50004.002"; 

	private static final String PackageName = "brasaria.android.channels.Push.Google";
	private static final String ClassName = "Brasaria_Push_Google";

	public String getPackageName() {
		return PackageName;
	}
	public String getClassName() {
		return ClassName;
	}

}
