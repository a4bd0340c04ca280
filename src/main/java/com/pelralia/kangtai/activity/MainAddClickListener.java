/*
 * Forwards taps on the main screen's add control to the activity's addDevice.
 */
package com.pelralia.kangtai.activity;

import android.view.View;

class MainAddClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainAddClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addDevice();
	}

}
