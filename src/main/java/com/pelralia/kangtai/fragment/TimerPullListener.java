/*
 * Pulling the timer list down calls TimerFragment.reload, which sends a new query; load-more does
 * nothing.
 */
package com.pelralia.kangtai.fragment;

import com.pelralia.kangtai.widget.PullableListView;

class TimerPullListener implements PullableListView.OnPullListener {
	final TimerFragment fragment;
	
	TimerPullListener(TimerFragment fragment) {
	      this.fragment = fragment;
	}

	public void onRefresh() {
		this.fragment.reload();
	}
	
	public void onLoadMore() {
	}
}
