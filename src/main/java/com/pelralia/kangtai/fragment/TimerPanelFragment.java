package com.pelralia.kangtai.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.app.Fragment;

import com.pelralia.kangtai.adapter.TimerAdapter;
import com.pelralia.kangtai.widget.PullableListView;

// SKELETON: to be written
public class TimerPanelFragment extends Fragment {
	Activity activity;
	TimerAdapter adapter;
	PullableListView listView;
	Messenger serviceMessenger;
	final Handler handler = new Handler();
	final Messenger replyMessenger = new Messenger(handler);
	boolean firstConnect = true;
	void refreshTimers(){}
}
