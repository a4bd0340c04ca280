/*
 * Opens the edit screen for the tapped timer, passing position minus one so that openEditTimer's
 * useNum equals the list position.
 */
package com.pelralia.kangtai.fragment;

import android.view.View;
import android.widget.AdapterView;

class TimerItemClickListener implements AdapterView.OnItemClickListener {
	final TimerFragment fragment;
	
	TimerItemClickListener(TimerFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.fragment.openEditTimer(position - 1);
	}
}
