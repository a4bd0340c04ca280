package com.pelralia.kangtai.fragment;

import android.content.DialogInterface;

class CountDownDialogClickListener implements DialogInterface.OnClickListener {
	final CountDownFragment fragment;
	
	CountDownDialogClickListener(CountDownFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// -1 is DialogInterface.BUTTON_POSITIVE; cancel and other buttons do nothing.
			case -1 :
				fragment.queryCountDowns();
			default :
		}
	}
}
