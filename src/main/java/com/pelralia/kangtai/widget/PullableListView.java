package com.pelralia.kangtai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON: to be written
public class PullableListView extends ListView {
	public interface OnPullListener { void onRefresh(); void onLoadMore(); }
	public PullableListView(Context context, AttributeSet attrs){ super(context, attrs); }
	public void setOnPullListener(OnPullListener l){}
	public void startRefreshing(){}
	public void stopRefreshing(){}
	public void setIsAllowPull(boolean allow){}
}
