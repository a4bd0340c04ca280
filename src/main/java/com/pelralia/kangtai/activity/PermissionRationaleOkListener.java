/*
 * Confirm button of the permission rationale dialog: dismisses it and calls the login activity's
 * onPermissionDenied through the owning listener.
 */
package com.pelralia.kangtai.activity;

import android.content.DialogInterface;

class PermissionRationaleOkListener implements DialogInterface.OnClickListener {
	
	final LoginPermissionListener owner;
	
	PermissionRationaleOkListener(LoginPermissionListener owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.onPermissionDenied();
	}
}
