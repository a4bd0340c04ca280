/*
 * Dialog button listener that finishes the login screen whichever button is pressed; the button
 * index is not used.
 */
package com.pelralia.kangtai.activity;

import android.content.DialogInterface;

class LoginCloseListener implements DialogInterface.OnClickListener{
	
	final LoginActivity activity;
	
	LoginCloseListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
