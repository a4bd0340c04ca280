/*
 * Receives the outcome of a multi-permission request for the login screen and reports it to the
 * activity as granted or denied. When a rationale is needed, it first shows a confirm and cancel
 * dialog whose two button listeners reach the activity through this object.
 */
package com.pelralia.kangtai.activity;

import android.app.AlertDialog;

import com.pelralia.kangtai.zhuyu.R;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

class LoginPermissionListener implements MultiplePermissionsListener {

	final LoginActivity activity;
	
	LoginPermissionListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPermissionRationaleShouldBeShown(
			List<PermissionRequest> permissions, PermissionToken token) {
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.kindli_reminder));
		builder.setMessage(activity.getString(R.string.TS_请检查应用权限));
		builder.setPositiveButton(activity.getString(R.string.confirm), new PermissionRationaleOkListener(this));
		builder.setNegativeButton(activity.getString(R.string.cancel), new PermissionRationaleCancelListener(this));
		builder.show();

	}

	@Override
	public void onPermissionsChecked(MultiplePermissionsReport report) {
		// Counts granted responses only, so at least nine must be granted; for example, eight
		// granted and one denied reports denied.
		if(report.getGrantedPermissionResponses().size()>=9){
			activity.onPermissionGranted();
		}else{
			activity.onPermissionDenied();
		}
	}

}
