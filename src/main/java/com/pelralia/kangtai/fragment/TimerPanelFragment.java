/*
 * Shows the current device's timers on the control screen and keeps them in step with
 * NetworkService through Messenger messages. The device comes from the hosting
 * DeviceControlActivity and the adapter starts empty; refreshTimers fills it from the DeviceDao
 * copy, whose timers PacketDecoder replaces on each timer report. The service is bound in
 * onResume, and onStop sends message 2 with replyMessenger before unbinding. PanelHandler turns
 * 4096 into a 4115 query for this MAC and redraws on 12291.
 */
package com.pelralia.kangtai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelralia.kangtai.activity.DeviceControlActivity;
import com.pelralia.kangtai.adapter.TimerAdapter;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.service.NetworkService;
import com.pelralia.kangtai.widget.PullableListView;
import com.pelralia.kangtai.zhuyu.R;

import java.util.ArrayList;

/**
 * A second view of the device's timers on the control screen: it shows what DeviceDao holds and redraws
 * on 12291; its switches go through the screen's TimerFragment.
 */
public class TimerPanelFragment extends Fragment {
	Activity activity;
	TimerAdapter adapter;
	PullableListView listView;
	Messenger serviceMessenger;
	final Handler handler = new PanelHandler();
	final Messenger replyMessenger = new Messenger(handler);
	boolean firstConnect = true;
	private final ServiceConnection serviceConnection = new TimerPanelServiceConnection(this);
	private Device device;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// The host must be a DeviceControlActivity; both this cast and the one for timerFragment
		// below fail otherwise.
		device = ((DeviceControlActivity)activity).device;
		View rootView = inflater.inflate(R.layout.timer, container, false);
		listView = (PullableListView)rootView.findViewById(R.id.lv_timer);
		listView.setOnItemLongClickListener(new TimerPanelLongClickListener(this));
		adapter = new TimerAdapter(new ArrayList<TimeSwitcher>(), ((DeviceControlActivity)activity).timerFragment);
		listView.setAdapter(adapter);
		return rootView;
	}

	void refreshTimers() {
		// Looks the device up again by MAC, since decoded replies update the DeviceDao instance; a
		// null list leaves the current rows in place.
		Device live = DeviceDao.getInstance().findByMac(device.getMacAddress());
		if (live != null && live.getTimeSwitchers() != null) {
			adapter.setTimers(live.getTimeSwitchers());
		}
	}

	/**
	 * Leaving the screen's edit mode: the reverse of what TimerPanelLongClickListener does.
	 */
	public void exitEditMode() {
		adapter.setNormalMode(true);
		listView.setIsAllowPull(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.bindService(new Intent(activity, NetworkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		if (serviceMessenger != null) {
			try {
				// NetworkService removes msg.replyTo from its clients on what 2, so replyTo must
				// be the messenger this fragment uses.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
		activity.unbindService(serviceConnection);
		super.onStop();
	}

	/**
	 * 4096 asks the service for the timers, 12291 redraws them.
	 */
	class PanelHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4096 :
					if (serviceMessenger != null) {
						try {
							// NetworkService sends QUERY_TIMERS (14) for this MAC; the device's 15
							// reply is decoded into DeviceDao.
							serviceMessenger.send(Message.obtain(null, 4115, device.getMacAddress()));
						} catch (RemoteException e) {
						}
					}
					break;
				case 12291 :
					refreshTimers();
					break;
			}
		}
	}
}
