/*
 * Binds the time-switch edit screen to a messenger-based service. On connect it wraps the binder
 * in a Messenger and sends message 1 with the activity's replyMessenger as replyTo, so the service
 * can answer; on disconnect it clears the messenger.
 */
package com.pelralia.kangtai.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class MessengerServiceConnection implements ServiceConnection {
		
	final EditTimeSwitcherActivity activity;
	
	MessengerServiceConnection(EditTimeSwitcherActivity activity){
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		try{
			Message msg = Message.obtain(null , 1);
			msg.replyTo = activity.replyMessenger;
			activity.serviceMessenger.send(msg);
		}catch(RemoteException e){
			
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
	}
	
}
