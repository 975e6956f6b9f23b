/*
 * Returns, as constants, the package name, class name and channel version string that identify
 * this channel's implementation class. Other_VER has no getter and is read only as a public
 * constant.
 */
package brasaria.android.channels.Info;

///api set : it includes the channel's package name, class name and version
public class Brasaria_Channels_Info
{
    /**
     * Together with PackageName, this names
     * brasaria.android.channels.Base_Play.Brasaria_BasePlay_Charging.
     */
    private static final String ClassName = "Brasaria_BasePlay_Charging";
    private static final String PackageName = "brasaria.android.channels.Base_Play";

    public static final String Other_VER = "16.2.0";
    public static final String CHANNELS_VER = "10682.004";
    public String getClassName() {
        return ClassName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getChannelsVer(){
        return CHANNELS_VER;
    }
}
