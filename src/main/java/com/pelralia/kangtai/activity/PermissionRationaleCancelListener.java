/*
 * Cancel button of the permission rationale dialog: dismisses it and reports denial to the login
 * activity held by the owning permission listener.
 */
package com.pelralia.kangtai.activity;

import android.content.DialogInterface;

class PermissionRationaleCancelListener implements DialogInterface.OnClickListener {
	
	final LoginPermissionListener owner;
	
	PermissionRationaleCancelListener(LoginPermissionListener owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.onPermissionDenied();
	}
	
}
