/*
 * Checks runtime permissions and asks the user for any that are missing, all under one request
 * code. checkPermission returns true below API 23 or when everything is granted; otherwise it
 * requests the missing permissions and returns false, so the outcome arrives later through the
 * activity's permission callback.
 */
package brasaria.android.uitls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Permission {

	private static final String Log_tag = "Brasaria_Permission >> ";
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean checkPermission(Activity Act,
			String... mPermissionList) {
		if (Build.VERSION.SDK_INT < 23)
			return true;

		List<String> mPermission = new ArrayList<String>();
		for (String permission : mPermissionList) {
			int hasPermission = Act.checkCallingOrSelfPermission(permission);
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				mPermission.add(permission);
			}
		}

		// After the copy, i equals the number of missing permissions, and only those are
		// requested.
		String[] MermissionList = new String[mPermission.size()];
		int i = 0;
		for (String item : mPermission) {
			MermissionList[i] = item;
			i++;
		}
		Logs.i("info", Log_tag + " size = " + i);

		if (i > 0) {
			RequestPermissions(Act, MermissionList);
			return false;
		}
		return true;

	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean RequestPermissions(Activity Act,
			String... permission) {

		// One request is made either way: shouldShowRequestPermissionRationale sends it when any
		// permission needs a rationale, otherwise it is sent here.
		boolean ShowRequest = shouldShowRequestPermissionRationale(Act,
				permission);
		if (!ShowRequest) {
			Act.requestPermissions(permission, REQUEST_CODE_ASK_PERMISSIONS);
			Logs.i("info", Log_tag + " ShowRequest = ");
			return false;
		}
		return true;
	}

	/**
	 * 判断是否需要显示给用户授权的对话框
	 * 
	 * @param permission
	 * @return true 已被拒绝，此时需要向用户解释给予权限的意义
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static boolean shouldShowRequestPermissionRationale(
			Activity Act, String... permission) {

		// Becomes true if any single permission needs a rationale, and then the request is sent
		// from here with the same code.
		boolean show = false;
		for (String item : permission) {
			if (Act.shouldShowRequestPermissionRationale(item)) {

				show = true;
			}
		}
		if (show) {
			Act.requestPermissions(permission, REQUEST_CODE_ASK_PERMISSIONS);
		}

		return show;
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_PERMISSIONS:
			for (int i = 0; i < permissions.length; i++) {
				int isAuth = grantResults[i];
				switch (isAuth) {
				case PackageManager.PERMISSION_GRANTED:
					break;
				case PackageManager.PERMISSION_DENIED:
					break;
				}

			}

			break;
		}
	}

}
