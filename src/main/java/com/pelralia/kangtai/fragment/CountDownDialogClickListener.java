/*
 * Handles the buttons of the dialog that CountDownFragment.onAddClick shows. The confirm button
 * makes the fragment send its countdown message and schedule status requests, and every other
 * button is ignored.
 */
package com.pelralia.kangtai.fragment;

import android.content.DialogInterface;

class CountDownDialogClickListener implements DialogInterface.OnClickListener {
	final CountDownFragment fragment;
	
	CountDownDialogClickListener(CountDownFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Cancel and other buttons do nothing.
			case DialogInterface.BUTTON_POSITIVE :
				fragment.queryCountDowns();
			default :
		}
	}
}
