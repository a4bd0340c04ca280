/*
 * Shows how long the device's first countdown has left, in hours and minutes with a blinking
 * colon, and lets the user add a countdown or act on one that exists. It binds NetworkService
 * while resumed and talks to it through Messengers: CountDownServiceConnection registers
 * replyMessenger with message 1, 4166 asks for status, and 4163 is sent from the dialog's confirm
 * button. Replies arrive on CountDownHandler, where 12296 redraws from the device stored in
 * DeviceDao, so the view reads that store and not the message contents. A Timer repeats the status
 * request every 30 s, and refreshHandler drives the colon blink.
 */
package com.pelralia.kangtai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.kangtai.activity.AddCountDownActivity;
import com.pelralia.kangtai.activity.DeviceControlActivity;
import com.pelralia.kangtai.adapter.CountDownAdapter;
import com.pelralia.kangtai.domain.CountDown;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.service.NetworkService;
import com.pelralia.kangtai.zhuyu.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownFragment extends Fragment {
	private Activity activity;
	private View rootView;
	/**
	 * Repeats requestCountDownStatus every 30 s on its own thread; it is cancelled in onDestroy
	 * and replaced when the view is created again.
	 */
	private Timer timer;
	private TextView colonText;
	private TextView minuteText;
	private TextView hourText;
	private TextView statusText;
	private LinearLayout container;
	/**
	 * Taken from the host activity, then replaced by the DeviceDao copy whenever a lookup by mac
	 * finds one.
	 */
	private Device device;
	/**
	 * Set by CountDownServiceConnection on connect and set to null on disconnect; null means no
	 * message can be sent.
	 */
	Messenger serviceMessenger;
	private boolean firstConnect = true;
	/**
	 * Stays -1 until getCountDownState first sees a countdown list, then holds 1 for none and 2
	 * for some.
	 */
	private int state = -1;
	private CountDownAdapter adapter;
	Handler refreshHandler = new CountDownRefreshHandler(this);	
	private DialogInterface.OnClickListener dialogListener = new CountDownDialogClickListener(this);
	private final ServiceConnection serviceConnection = new CountDownServiceConnection(this);
	final CountDownHandler handler = new CountDownHandler();
	/**
	 * Passed as replyTo, so the service's replies land on handler.
	 */
	final Messenger replyMessenger = new Messenger(this.handler);
	
	/**
	 * Switches between VISIBLE and GONE; INVISIBLE, set by hideCountDownViews, matches
	 * neither, so the colon stays hidden while no countdown is shown.
	 */
	final void blinkColon() {
		if (this.colonText.getVisibility() == View.VISIBLE) {
			this.colonText.setVisibility(View.GONE);
		} else if (this.colonText.getVisibility() == View.GONE) {
			this.colonText.setVisibility(View.VISIBLE);
		}
	}
	
	private void initViews() {
		// Requires the host to be DeviceControlActivity, or the cast throws.
		this.device = ((DeviceControlActivity)this.activity).device;
		this.colonText = (TextView)this.rootView.findViewById(R.id.countdown_point);
		this.minuteText = (TextView)this.rootView.findViewById(R.id.one_countdown_min);
		this.hourText = (TextView)this.rootView.findViewById(R.id.one_countdown_hour);
		this.container = (LinearLayout)this.rootView.findViewById(R.id.one_countdown_linout);
		this.statusText = (TextView)this.rootView.findViewById(R.id.one_countdown_status);
	}
	
	final void queryCountDowns() {
		Device live = DeviceDao.getInstance().findByMac(this.device.getMacAddress());
		List<CountDown> countDowns = live == null ? null : live.getCountDowns();
		if (countDowns != null && !countDowns.isEmpty()) {
			Bundle data = new Bundle();
			data.putString("mac", this.device.getMacAddress());
			try {
				// Message 4163 carries the mac in a Bundle; the two status requests at 500 and
				// 1500 ms are queued only if this send did not throw.
				this.serviceMessenger.send(Message.obtain(null, 4163, data));
				this.handler.sendEmptyMessageDelayed(4096, 500L);
				this.handler.sendEmptyMessageDelayed(4096, 1500L);
			} catch (RemoteException e) {
			}
		}
	}
	
	private void showCountDownViews() {
		this.container.setVisibility(View.VISIBLE);
		this.hourText.setVisibility(View.VISIBLE);
		this.colonText.setVisibility(View.VISIBLE);
		this.minuteText.setVisibility(View.VISIBLE);
		this.statusText.setVisibility(View.VISIBLE);
		this.colonText.setText(":");
	}
	
	private void hideCountDownViews() {
		// INVISIBLE keeps the layout space and also leaves the colon out of blinkColon's toggle.
		this.container.setVisibility(View.INVISIBLE);
		this.hourText.setVisibility(View.INVISIBLE);
		this.colonText.setVisibility(View.INVISIBLE);
		this.minuteText.setVisibility(View.INVISIBLE);
		this.statusText.setVisibility(View.INVISIBLE);
		this.colonText.setText("");
	}
	
	/**
	 * Only the first countdown is shown, and minutes round up: 5430 s gives (5430 + 59) / 60 = 91
	 * minutes, shown as "01:31".
	 */
	private void refreshCountDown() {
		Device live = DeviceDao.getInstance().findByMac(this.device.getMacAddress());
		if (live != null) {
			this.device = live;
			List<CountDown> countDowns = this.device.getCountDowns();
			if (countDowns.size() == 0) {
				this.hideCountDownViews();
				((DeviceControlActivity)this.getActivity()).onCountDownHidden();
			} else if (countDowns.size() > 0) {
				((DeviceControlActivity)this.getActivity()).onCountDownShown();
				this.showCountDownViews();
				CountDown countDown = countDowns.get(0);
				int total = countDown.getRemainingSeconds();
				// Rounds up to whole minutes before splitting: 3541 s gives 3600 / 3600 = 1 hour
				// and 3600 / 60 % 60 = 0 minutes, shown as "01:00".
				int hour = (total + 59) / 3600;
				int mins = (total + 59) / 60 % 60;
				if (hour == 0) {
					this.hourText.setText("00");
				} else if (hour >= 0 && hour <= 9) {
					this.hourText.setText("0" + hour);
				} else {
					this.hourText.setText(hour + "");
				}

				if (mins >= 0 && mins <= 9) {
					this.minuteText.setText("0" + mins);
				} else {
					this.minuteText.setText(mins + "");
				}

				String[] stateLabels = this.getResources().getStringArray(R.array.switch_state);
				// Action 1 picks the first label of switch_state, and any other value picks the
				// second.
				this.statusText.setText(countDown.getAction() == 1 ? stateLabels[0] : stateLabels[1]);
			}
		}
	}
	
	private void bindNetworkService() {
		// Paired with unbindNetworkService in onStop; the connection callbacks fill in
		// serviceMessenger.
		this.activity.bindService(new Intent(this.activity, NetworkService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindNetworkService() {
		if (this.serviceMessenger != null) {
			try {
				// Message 2 carries the same replyTo that message 1 registered; the binding is
				// released even when no messenger was set.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = this.replyMessenger;
				this.serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
		this.activity.unbindService(this.serviceConnection);
	}
	
	private void requestCountDownStatus() {
		if (this.serviceMessenger != null) {
			try {
				// The mac goes as the message's obj, not in a Bundle as in queryCountDowns;
				// without a connection the request is skipped.
				this.serviceMessenger.send(Message.obtain(null, 4166, this.device.getMacAddress()));
			} catch (RemoteException e) {
			}
		}
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = this.getActivity();
        this.rootView = inflater.inflate(R.layout.count_down, container, false);
        this.initViews();
        // A view created again (back from the back stack) replaces the previous timer.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        // The first timed request comes 30 s after creation; earlier ones are scheduled by the
        // connection callback.
        this.timer.scheduleAtFixedRate(new CountDownTask(), 30000L, 30000L);
        // Starts the colon blink loop that CountDownRefreshHandler keeps going.
        this.refreshHandler.sendEmptyMessageDelayed(4097, 500L);
        return this.rootView;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onAddClick() {
    	// Reloads the device from DeviceDao first; nothing happens when it is not stored there.
    	Device live = DeviceDao.getInstance().findByMac(this.device.getMacAddress());
		if (live != null) {
			this.device = live;
			List<CountDown> countDowns = this.device.getCountDowns();
			if (countDowns != null && countDowns.size() == 0) {
				Intent intent = new Intent(this.activity, AddCountDownActivity.class);
				intent.putExtra("mac", this.device.getMacAddress());
				if (this.adapter != null) {
					// Allows at most one countdown: with one already in the adapter, a toast is
					// shown and nothing opens; without an adapter, useNum starts at 1.
					if (this.adapter.getCountDownCount() >= 1) {
						Toast.makeText(this.activity, this.getResources().getString(R.string.count_down_limit_notify), Toast.LENGTH_LONG).show();
						return;  // 给出提示：设备暂时只能设置1组定时器
					}

					intent.putExtra("useNum", this.adapter.getNextUseNum());
				} else {
					intent.putExtra("useNum", 1);
				}

				// Uses request code 3; onActivityResult only passes the result on to the
				// superclass.
				this.startActivityForResult(intent, 3);
			} else if (countDowns != null && countDowns.size() > 0) {
				// With a countdown present, a dialog is shown whose confirm button calls
				// queryCountDowns through CountDownDialogClickListener.
				AlertDialog dialog = (new AlertDialog.Builder(this.getActivity())).create();
				dialog.setTitle(this.getResources().getString(R.string.kindli_reminder));
				dialog.setMessage(this.getResources().getString(R.string.delete_notify2));
				dialog.setButton(this.getResources().getString(R.string.confirm), this.dialogListener);
				dialog.setButton2(this.getResources().getString(R.string.cancel), this.dialogListener);
				dialog.show();
			}
		}
    }
    
    public int getCountDownState() {
		// Returns 1 when the device is not in DeviceDao, 1 for an empty list and 2 for a non-empty
		// one; a null list returns the previous state, which is -1 if none was set yet.
		int result = 1;
		Device live = DeviceDao.getInstance().findByMac(this.device.getMacAddress());
		if (live != null) {
			this.device = live;
			List<CountDown> countDowns = this.device.getCountDowns();
			if (countDowns != null && countDowns.size() == 0) {
				this.state = 1;
			} else if (countDowns != null && countDowns.size() > 0) {
				this.state = 2;
			}
			result = this.state;
		}
		return result;
	}
    
    public void onDestroy() {
		// Stops the 30 s requests, whose thread would otherwise keep running after the fragment is
		// gone.
		if (this.timer != null) {
			this.timer.cancel();
		}
		super.onDestroy();
	}
    
    public void onResume() {
        super.onResume();
        bindNetworkService();
    }
    
    public void onStop() {
        unbindNetworkService();
        super.onStop();
    }
    
    private class CountDownTask extends TimerTask {
        /**
         * Runs on the Timer's thread, not on the main thread.
         */
        public void run() {
            requestCountDownStatus();
        }
    }
    
    class CountDownHandler extends Handler {
		private CountDownHandler() {
		}

		/**
		 * Handles replies from the service and the delayed 4096 messages that this fragment and
		 * CountDownServiceConnection schedule; 0xffff only dismisses the host's progress.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4096 :
					requestCountDownStatus();
					break;
				case 12296 :
					refreshCountDown();
					break;
				case 0xffff :
					((DeviceControlActivity)activity).dismissProgress();
			}
		}
	}
}
