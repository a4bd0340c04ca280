/*
 * Forwards a click on the title bar's back view to handleBack of the owning TitleActivity.
 */
package com.pelralia.kangtai.activity;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {

	final TitleActivity activity;

	TitleBackClickListener(TitleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		activity.handleBack();
	}

}
