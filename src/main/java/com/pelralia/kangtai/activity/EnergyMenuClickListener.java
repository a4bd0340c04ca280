/*
 * Click listener for the energy menu that opens the electricity-rate screen with an explicit
 * intent.
 */
package com.pelralia.kangtai.activity;

import android.content.Intent;
import android.view.View;

import com.pelralia.kangtai.view.ViewClickListener;

/**
 *
 * 跳转到电价设置界面的点击监听器类
 */
class EnergyMenuClickListener extends ViewClickListener {
	
	final EnergyMenuActivity activity;
	
	EnergyMenuClickListener(EnergyMenuActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onViewClick(View v) {
		Intent intent=new Intent();
		// No extras are added, so the rate screen starts with no data from this menu.
		intent.setClass(activity, SetElectricityRateActivity.class);
		activity.startActivity(intent);
	}

}
