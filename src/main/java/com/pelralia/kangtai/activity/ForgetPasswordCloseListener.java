/*
 * Dialog button listener that closes the forgot-password screen whichever button is pressed, since
 * the button index is ignored.
 */
package com.pelralia.kangtai.activity;

import android.content.DialogInterface;

class ForgetPasswordCloseListener implements DialogInterface.OnClickListener {
	
	final ForgetPasswordActivity activity;
	
	ForgetPasswordCloseListener(ForgetPasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
