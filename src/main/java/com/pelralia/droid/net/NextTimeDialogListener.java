package com.pelralia.droid.net;

import android.content.DialogInterface;

// SKELETON: to be written
class NextTimeDialogListener implements DialogInterface.OnClickListener {
	final VersionCheckService service;
	NextTimeDialogListener(VersionCheckService service){ this.service = service; }
	@Override
	public void onClick(DialogInterface dialog, int which){}
}
