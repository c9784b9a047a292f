package com.privavo.slboss.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the permissions the photo picker needs.
 */
public class PermissionUtils {

	private static final String[] PHOTO_PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * True when the camera and storage permissions are all granted. When one is missing and the
	 * system asks for an explanation (it was refused before), tells the user why it is needed.
	 */
	public static boolean checkPermission(Activity activity) {
		boolean granted = true;
		boolean explain = false;
		// Every permission is checked, with no early return, so a rationale for either one brings
		// up the message.
		for (String permission : PHOTO_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					explain = true;
				}
			}
		}
		// Nothing is shown on a first request or after the user chose not to be asked again. This
		// method never requests the permissions itself.
		if (explain) {
			T.showLong(activity, "选择图片需要相机和读写文件权限，请允许");
		}
		return granted;
	}
}
