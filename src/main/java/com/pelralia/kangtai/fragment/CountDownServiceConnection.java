/*
 * Connects CountDownFragment to NetworkService. On connect it stores the service's Messenger,
 * registers replyMessenger with message 1, and schedules status requests (4096) at 800 and 1500
 * ms. On disconnect it sets the messenger to null, so the fragment's guarded sends are skipped.
 */
package com.pelralia.kangtai.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class CountDownServiceConnection implements ServiceConnection {
	final CountDownFragment fragment;
	
	CountDownServiceConnection(CountDownFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.serviceMessenger = new Messenger(service);
		try {
			Message msg = Message.obtain(null, 1);
			msg.replyTo = fragment.replyMessenger;
			fragment.serviceMessenger.send(msg);
		} catch (RemoteException e) {
		}
		fragment.handler.sendEmptyMessageDelayed(4096, 800L);
		fragment.handler.sendEmptyMessageDelayed(4096, 1500L);
	}
	
	public void onServiceDisconnected(ComponentName name) {
		fragment.serviceMessenger = null;
	}
}
