/*
 * Dismisses the dialog and then stops the VersionCheckService passed in; the button index is
 * ignored, so every button wired to it acts alike.
 */
package com.pelralia.droid.net;

import android.content.DialogInterface;

/**
 * “下次再说”：关闭对话框，停止版本检测Service
 */
class NextTimeDialogListener implements DialogInterface.OnClickListener {
	
	final VersionCheckService service;
	
	NextTimeDialogListener(VersionCheckService service){
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		service.stopSelf();
	}
	
}
