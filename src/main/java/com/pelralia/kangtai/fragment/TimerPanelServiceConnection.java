package com.pelralia.kangtai.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class TimerPanelServiceConnection implements ServiceConnection {
	final TimerPanelFragment handler;
	
	TimerPanelServiceConnection(TimerPanelFragment handler) {
		this.handler = handler;
	}

	/**
	 * Registers replyMessenger with message 1; the first connection only redraws from stored data,
	 * and later reconnects post 4096 to the panel's handler after 1.5 s.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.handler.serviceMessenger = new Messenger(service);
		try {
			Message e = Message.obtain(null, 1);
			e.replyTo = this.handler.replyMessenger;
			this.handler.serviceMessenger.send(e);
		} catch (RemoteException e) {
		}
		if (this.handler.firstConnect) {
			this.handler.firstConnect = false;
			this.handler.refreshTimers();
		} else {
			this.handler.handler.sendEmptyMessageDelayed(4096, 1500L);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		this.handler.serviceMessenger = null;
	}
}
