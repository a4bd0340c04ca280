/*
 * Ignores the clicked view and calls save() on the TestSetActivity it holds.
 */
package com.pelralia.kangtai.activity;

import android.view.View;

class HostSaveClickListener implements View.OnClickListener {

	final TestSetActivity activity;

	HostSaveClickListener(TestSetActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		activity.save();
	}

}
