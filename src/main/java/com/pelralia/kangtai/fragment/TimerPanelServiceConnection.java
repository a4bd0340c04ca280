/*
 * Connects TimerPanelFragment to NetworkService. On connect it stores the service's Messenger and
 * registers replyMessenger with message 1. The first connection then calls refreshTimers directly,
 * and later ones queue message 4096 on the fragment's handler after 1500 ms. On disconnect it sets
 * the messenger to null.
 */
package com.pelralia.kangtai.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class TimerPanelServiceConnection implements ServiceConnection {
	final TimerPanelFragment fragment;
	
	TimerPanelServiceConnection(TimerPanelFragment fragment) {
		this.fragment = fragment;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		this.fragment.serviceMessenger = new Messenger(service);
		try {
			Message msg = Message.obtain(null, 1);
			msg.replyTo = this.fragment.replyMessenger;
			this.fragment.serviceMessenger.send(msg);
		} catch (RemoteException e) {
		}
		if (this.fragment.firstConnect) {
			this.fragment.firstConnect = false;
			this.fragment.refreshTimers();
		} else {
			this.fragment.handler.sendEmptyMessageDelayed(4096, 1500L);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		this.fragment.serviceMessenger = null;
	}
}
