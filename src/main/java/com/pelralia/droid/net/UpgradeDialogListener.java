/*
 * Handles the upgrade button of the version dialog by starting the download service class chosen
 * by VersionCheckService, with the remote version name in the "remoteVersion" extra.
 */
package com.pelralia.droid.net;

import android.content.DialogInterface;
import android.content.Intent;

class UpgradeDialogListener implements DialogInterface.OnClickListener {
	
	final VersionCheckService service;
	
	UpgradeDialogListener(VersionCheckService service){
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(service.getApplicationContext(), service.downloadServiceClass);
		intent.putExtra("remoteVersion", service.remoteVersion);//把最新版本名传递给下载Service
		service.startService(intent);
	}
	
}
