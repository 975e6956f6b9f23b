/*
 * Handles Android runtime permissions. Below API 23 it reports every permission as granted.
 * Otherwise it collects the requested permissions not yet granted and, if there are any, asks the
 * system for them with REQUEST_CODE_ASK_PERMISSIONS, unless a rationale should be shown first.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Permission {

	private static final String Log_tag="Brasaria_Permission >> ";
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;

	/**
	 * Returns true only when nothing is missing. For example, one denied permission gives aa = 1,
	 * which triggers a request and returns false.
	 */
	public static boolean checkPermission(Activity mActivity,String... PermissionRes) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		ArrayList<String> arrayList=new ArrayList<>();
		for(String mPermission:PermissionRes){
			int permissionCheck = mActivity.checkCallingOrSelfPermission(mPermission);
			if(permissionCheck!=PackageManager.PERMISSION_GRANTED)
				arrayList.add(mPermission);
		}
		String[] mPermissionRes = new String[arrayList.size()];
		int aa=0;
		for(String a:arrayList)
			mPermissionRes[aa++]=a;
		Logs.i("info", Log_tag+" size = "+aa);
		if(aa>0){
			RequestPermissions(mActivity,mPermissionRes);
			return false;
		}
		return true;
	}

	private static boolean RequestPermissions(Activity mActivity,String... PermissionRes) {
		// If any permission calls for a rationale, no request is made at all, and checkPermission
		// still returns false.
		if (!shouldShowRequestPermissionRationale(mActivity,PermissionRes)) {
			mActivity.requestPermissions(PermissionRes, REQUEST_CODE_ASK_PERMISSIONS);
			Logs.i("info", Log_tag+" ShowRequest = ");
			return false;
		}
		return true;
	}

	/**
	 * True when at least one of the given permissions calls for a rationale.
	 */
	private static boolean shouldShowRequestPermissionRationale(final Activity mActivity, final String... PermissionRes) {
		boolean cc=false;;
		for (String mPermission:PermissionRes){
			if (mActivity.shouldShowRequestPermissionRationale(mPermission)) {
				cc = true;
			}
		}
		return cc;
	}
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS:
				for (int i = 0; i < permission.length; i++) {
					int a =  grantResults[i];
				}
				break;
			default:
				break;
		}
	}
}
