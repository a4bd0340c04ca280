package com.pelralia.kangtai.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.kangtai.activity.DeviceControlActivity;

class TimerPanelLongClickListener implements AdapterView.OnItemLongClickListener {
	final TimerPanelFragment handler;
	
	TimerPanelLongClickListener(TimerPanelFragment handler) {
		this.handler = handler;
	}

	/**
	 * The first long press enters edit mode and blocks pulling; returning true consumes the press,
	 * so no click follows.
	 */
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		DeviceControlActivity dca = (DeviceControlActivity)this.handler.activity;
		if (!dca.isEditing) {
			this.handler.adapter.setNormalMode(false);
			dca.enterEditMode();
			this.handler.listView.setIsAllowPull(false);
		}
		return true;
	}
}
