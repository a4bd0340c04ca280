/*
 * Moves the activity's ViewPager to the page index given at construction; EnergyMenuActivity
 * creates one per tab, with indices 0–3.
 */
package com.pelralia.kangtai.activity;

import android.view.View;

import com.pelralia.kangtai.view.ViewClickListener;

/**
 * 点一个标签切换到它的页
 */
class EnergyTabClickListener extends ViewClickListener {

	final EnergyMenuActivity activity;
	final int page;

	EnergyTabClickListener(EnergyMenuActivity activity, int page){
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onViewClick(View v) {
		activity.viewPager.setCurrentItem(page);
	}

}
