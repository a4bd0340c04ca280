/*
 * Lists a device's timers in a pullable list and keeps them in step with NetworkService through
 * Messengers. Once connected through TimerServiceConnection, queryTimers sends 4115 with the mac.
 * The service's reply 12291 arrives on TimerHandler, which stops the pull animation, dismisses the
 * host's progress and reloads the list from DeviceDao. Saving a timer (4114) or deleting selected
 * ones (4116) schedules a new query 1500 ms later through message 4096. Long-click listeners put
 * the list into edit mode, and clearSelection leaves it.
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
import android.widget.Toast;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.kangtai.activity.AddTimeSwitcherActivity;
import com.pelralia.kangtai.activity.DeviceControlActivity;
import com.pelralia.kangtai.activity.EditTimeSwitcherActivity;
import com.pelralia.kangtai.adapter.TimerAdapter;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.service.NetworkService;
import com.pelralia.kangtai.util.TimeSwitcherUtils;
import com.pelralia.kangtai.widget.PullableListView;
import com.pelralia.kangtai.zhuyu.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimerFragment extends Fragment {
	/**
	 * Package-visible so the listeners and the connection can cast it to DeviceControlActivity.
	 */
	Activity activity;
	private View rootView;
	private Device device;
	Messenger serviceMessenger;
	TimerAdapter adapter;
	PullableListView listView;
	/**
	 * Set to false by TimerServiceConnection on the first connection, which queries at once
	 * instead of waiting 1500 ms.
	 */
	boolean firstConnect = true;
	private final ServiceConnection serviceConnection = new TimerServiceConnection(this);
	final TimerHandler handler = new TimerHandler();
	final Messenger replyMessenger = new Messenger(handler);
	
	/**
	 * useNum is index + 1, and TimerItemClickListener passes position - 1, so useNum equals the
	 * list position: position 3 gives index 2 and useNum 3.
	 */
	void openEditTimer(int index) {
		Intent intent = new Intent(this.getActivity(), EditTimeSwitcherActivity.class);
		intent.putExtra("mac", this.device.getMacAddress());
		intent.putExtra("addressCode", "");
		intent.putExtra("timerType", "Timer");
		intent.putExtra("socketIndex", 0);
		intent.putExtra("useNum", index + 1);
		this.getActivity().startActivity(intent);
	}
	
	/**
	 * The list sent with 4116 holds the timers just removed in clearSelection; the follow-up query
	 * runs only if the send did not throw.
	 */
	private void sendTimerList(ArrayList<TimeSwitcher> timers) {
		Bundle data = new Bundle();
		data.putString("mac", this.device.getMacAddress());
		data.putParcelableArrayList("time_switcher_list", timers);
		try {
			this.serviceMessenger.send(Message.obtain(null, 4116, data));
			this.handler.sendEmptyMessageDelayed(4096, 1500L);
		} catch (RemoteException e) {
		}
	}
	
	// Copies the timer with its time converted to the target time; the weekdays are shifted when the day changes.
	private TimeSwitcher adjustTimeSwitcher(TimeSwitcher clock) {
		TimeSwitcher result = new TimeSwitcher(clock.getIndex(), clock.getRepeat(), clock.getAction(), clock.getStatus(), clock.getHour(), clock.getMinute());
		byte oldRepeat = clock.getRepeat();
		// Bit 7 of repeat is read as the every-day flag.
		boolean isEveryday = ByteUtils.isBitSet(clock.getRepeat(), 7);
		Map<String, Integer> targetTime = TimeSwitcherUtils.toTargetTime(clock.getHour(), clock.getMinute());
		int targetHour = targetTime.get("targetHour");
		int targetMinute = targetTime.get("targetMinute");
		int days = targetTime.get("distance");
		if (days == 0) {
			result.setRepeat(ByteUtils.setBit(oldRepeat, 7, !isEveryday));
		} else {
			boolean[] oldWeekdays = new boolean[7];
			// Bits 0 to 6 are read as the seven weekday flags and passed with the day distance to
			// shiftWeekdays.
			for (int day = 0; day < 7; day++) {
				oldWeekdays[day] = ByteUtils.isBitSet(oldRepeat, day);
			}
			boolean[] newWeekdays = TimeSwitcherUtils.shiftWeekdays(oldWeekdays, days, !isEveryday);
			result.setRepeat(newWeekdays);
		}
		// The converted hour and minute are cast to byte for the setters.
		result.setHour((byte)targetHour);
		result.setMinute((byte)targetMinute);
		return result;
	}
	
	private void initList() {
		this.device = ((DeviceControlActivity)this.activity).device;
		this.listView = (PullableListView)this.rootView.findViewById(R.id.lv_timer);
		this.listView.setOnPullListener(new TimerPullListener(this));
		// The list shows as refreshing until TimerHandler receives 12291 or 0xffff.
		this.listView.startRefreshing();
		this.listView.setOnItemLongClickListener(new TimerItemLongClickListener(this));
		this.listView.setOnItemClickListener(new TimerItemClickListener(this));
		// Starts empty; refreshTimers fills it after the first reply.
		this.adapter = new TimerAdapter(new ArrayList<TimeSwitcher>(), this);
		this.listView.setAdapter(this.adapter);
	}
	
	private void bindNetworkService() {
		this.activity.bindService(new Intent(this.activity, NetworkService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindNetworkService() {
		// Message 2, sent once onServiceConnected has set the messenger, carries the same replyTo
		// that message 1 registered; the binding is released either way.
		if (this.serviceMessenger != null) {
			try {
				Message msg = Message.obtain(null, 2);
				msg.replyTo = this.replyMessenger;
				this.serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
		this.activity.unbindService(this.serviceConnection);
	}
	
	final void queryTimers() {
		// Skipped while not connected or when the device or its mac is empty; the mac is sent as
		// the message's obj.
		if (this.serviceMessenger != null && this.device != null && !this.device.getMacAddress().isEmpty()) {
			try {
				this.serviceMessenger.send(Message.obtain(null, 4115, this.device.getMacAddress()));
			} catch (RemoteException e) {
			}
		}
	}

	private void refreshTimers() {
		// Reloads the device from DeviceDao so the list shows what the service stored; a device
		// missing there or a null timer list leaves the adapter unchanged.
		Device live = DeviceDao.getInstance().findByMac(this.device.getMacAddress());
		List<TimeSwitcher> clocks = live == null ? null : live.getTimeSwitchers();
		if (clocks != null) {
			if (this.adapter == null) {
				this.adapter = new TimerAdapter(clocks, this);
				this.listView.setAdapter(this.adapter);
			} else {
				this.adapter.setTimers(clocks);
			}
		}
	}
	
	public void reload() {
		this.queryTimers();
	}
	
	/**
	 * The timer is converted by adjustTimeSwitcher before it is sent with 4114; the follow-up
	 * query after 1500 ms is scheduled even when the send fails.
	 */
	public void saveTimer(TimeSwitcher clock) {
		TimeSwitcher newClock = this.adjustTimeSwitcher(clock);
		Bundle data = new Bundle();
		data.putParcelable("time_switcher", newClock);
		data.putString("mac", this.device.getMacAddress());
		try {
			this.serviceMessenger.send(Message.obtain(null, 4114, data));
		} catch (RemoteException e) {
		}

		this.handler.sendEmptyMessageDelayed(4096, 1500L);
	}
	
	/**
	 * Deleting with nothing selected returns false and leaves edit mode and selection untouched;
	 * every other path returns true.
	 */
	public boolean clearSelection(boolean isDelete, boolean enablePulling) {
		boolean result = false;
		if (isDelete) {
			ArrayList<TimeSwitcher> timers = this.adapter.getSelectedTimers();
			if (timers == null || timers.isEmpty()) {
				return false;
			}
			// The selected timers are removed from the adapter at once, and the same list is sent
			// to the service.
			this.adapter.removeTimers(timers);
			this.sendTimerList(timers);
		}
		if (enablePulling) {
			this.adapter.setNormalMode(true);
			this.listView.setIsAllowPull(true);
		}
		// Clears the selection flags on the timers that remain; with none left, the host leaves
		// edit mode and pulling is turned back on.
		List<TimeSwitcher> remaining = this.adapter.getTimers();
		if (remaining != null && !remaining.isEmpty()) {
			Iterator<TimeSwitcher> iterator = remaining.iterator();
			while (iterator.hasNext()) {
				TimeSwitcher timer = iterator.next();
				timer.setSelected(false);
			}
			this.adapter.notifyDataSetChanged();
			result = true;
		} else {
			((DeviceControlActivity)this.activity).exitEditMode();
			this.adapter.setNormalMode(true);
			this.listView.setIsAllowPull(true);
			result = true;
		}
		return result;
	}
	
	public void addTimer() {
		Intent intent = new Intent(this.activity, AddTimeSwitcherActivity.class);
		intent.putExtra("mac", this.device.getMacAddress());
		if (this.adapter != null) {
			// Caps the list at 10 timers: a toast is shown and no screen opens.
			if (this.adapter.getTimerCount() >= 10) {
				Toast.makeText(this.activity, this.getResources().getString(R.string.timer_limit_notify), Toast.LENGTH_LONG).show();
				return;
			}
			intent.putExtra("useNum", this.adapter.getNextUseNum());
		} else {
			intent.putExtra("useNum", 1);
		}

		intent.putExtra("timerType", "Timer");
		intent.putExtra("addressCode", "");
		this.startActivity(intent);
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = this.getActivity();
        this.rootView = inflater.inflate(R.layout.timer, container, false);
        this.initList();
        return this.rootView;
	}
    
    public void onDestroy() {
		super.onDestroy();
	}
    
    public void onResume() {
        super.onResume();
        // The connection is held from onResume until onStop releases it.
        this.bindNetworkService();
    }
    
    public void onStop() {
        this.unbindNetworkService();
        super.onStop();
    }
    
    class TimerHandler extends Handler {
		private TimerHandler() {
		}

		public void handleMessage(Message msg) {
			// 4096 is the delayed re-query, and 0xffff stops refreshing and dismisses progress
			// without reloading.
			switch (msg.what) {
				case 4096 :
					TimerFragment.this.queryTimers();
					break;
				case 12291 :
					TimerFragment.this.listView.stopRefreshing();
					((DeviceControlActivity)TimerFragment.this.activity).dismissProgress();
					TimerFragment.this.refreshTimers();
					break;
				case 0xffff :
					TimerFragment.this.listView.stopRefreshing();
					((DeviceControlActivity)TimerFragment.this.activity).dismissProgress();
			}
		}
	}
}
