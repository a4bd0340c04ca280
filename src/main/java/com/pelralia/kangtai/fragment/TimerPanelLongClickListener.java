/*
 * On a long press while the host activity is not editing, it takes TimerPanelFragment's adapter
 * out of normal mode, puts DeviceControlActivity into edit mode and turns off pulling on the list.
 * It returns true, so every long press is consumed.
 */
package com.pelralia.kangtai.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.kangtai.activity.DeviceControlActivity;

class TimerPanelLongClickListener implements AdapterView.OnItemLongClickListener {
	final TimerPanelFragment fragment;
	
	TimerPanelLongClickListener(TimerPanelFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceControlActivity dca = (DeviceControlActivity)this.fragment.activity;
		if (!dca.isEditing) {
			this.fragment.adapter.setNormalMode(false);
			dca.enterEditMode();
			this.fragment.listView.setIsAllowPull(false);
		}
		return true;
	}
}
