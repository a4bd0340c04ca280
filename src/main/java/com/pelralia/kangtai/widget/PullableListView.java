/*
 * ListView whose first row is a status header; a downward drag that starts at the top and is
 * longer than the header fires onRefresh, once, until stopRefreshing.
 */
package com.pelralia.kangtai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.kangtai.zhuyu.R;

/**
 * 下拉刷新列表：第一行是刷新提示头，在列表顶部下拉超过它的高度后松开即刷新。
 */
public class PullableListView extends ListView {

	public interface OnPullListener { void onRefresh(); void onLoadMore(); }

	private final TextView header;
	private OnPullListener listener;
	private boolean allowPull = true;
	private boolean refreshing;
	private float startY = -1;

	public PullableListView(Context context, AttributeSet attrs){
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 12, 0, 12);
		header.setText(R.string.lan_pull_refresh);
		// Added as an unselectable header, so it is not an adapter item.
		addHeaderView(header, null, false);
	}

	public void setOnPullListener(OnPullListener l){
		listener = l;
	}

	public void startRefreshing(){
		refreshing = true;
		header.setText(R.string.lan_refreshing);
	}

	public void stopRefreshing(){
		refreshing = false;
		header.setText(R.string.lan_pull_refresh);
	}

	public void setIsAllowPull(boolean allow){
		allowPull = allow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				// -1 marks a touch that began without the top row in view; such gestures never
				// refresh.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// With a 40 px header, down at y 100 and up at y 150 travels 50 > 40, so refresh
				// starts.
				if(allowPull && !refreshing && listener != null && startY >= 0 && ev.getY() - startY > header.getHeight()){
					startRefreshing();
					listener.onRefresh();
				}
				startY = -1;
				break;
			default:
				break;
		}
		// The event always reaches ListView, so scrolling and clicks behave as usual.
		return super.onTouchEvent(ev);
	}

}
