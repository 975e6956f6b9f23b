/*
 * Supplies a fixed package and class name, which the analytics loader uses to find its class.
 */
package brasaria.android.channels.analyticsInfo;

/**
 * Names the analytics channel that Brasaria_Analytics_Channels_Manage loads.
 */
public class Brasaria_Channels_Info {
	private static final String PackageName = "brasaria.android.channels.Analytics";
	private static final String ClassName = "Brasaria_Analytics";

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}
}
