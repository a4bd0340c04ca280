/*
 * Connects TimerFragment to NetworkService. On connect it stores the service's Messenger,
 * registers replyMessenger with message 1, and gives the fragment's handler to
 * DeviceControlActivity through setHandler. The first connection queries timers at once, and later
 * connections after a rebind in onResume queue message 4096 after 1500 ms. On disconnect it sets
 * the messenger to null, so queryTimers and unbindNetworkService skip sending.
 */
package com.pelralia.kangtai.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelralia.kangtai.activity.DeviceControlActivity;

class TimerServiceConnection implements ServiceConnection {
	final TimerFragment fragment;
	
	TimerServiceConnection(TimerFragment fragment) {
		this.fragment = fragment;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		this.fragment.serviceMessenger = new Messenger(service);
		try {
			Message msg = Message.obtain(null, 1);
			msg.replyTo = fragment.replyMessenger;
			this.fragment.serviceMessenger.send(msg);
		} catch (RemoteException e) {
		}
		((DeviceControlActivity) this.fragment.activity).setHandler(this.fragment.handler);
		if (this.fragment.firstConnect) {
			this.fragment.firstConnect = false;
			this.fragment.queryTimers();
		} else {
			this.fragment.handler.sendEmptyMessageDelayed(4096, 1500L);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		this.fragment.serviceMessenger = null;
	}
}
