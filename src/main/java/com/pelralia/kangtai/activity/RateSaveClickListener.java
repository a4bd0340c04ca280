/*
 * Forwards a click on the save button to SetElectricityRateActivity.save, which stores the rate
 * and closes the screen only when the price parses.
 */
package com.pelralia.kangtai.activity;

import android.view.View;

import com.pelralia.kangtai.view.ViewClickListener;

class RateSaveClickListener extends ViewClickListener {

	final SetElectricityRateActivity activity;

	RateSaveClickListener(SetElectricityRateActivity activity){
		this.activity = activity;
	}

	@Override
	public void onViewClick(View v) {
		activity.save();
	}

}
