/*
 * Turns result messages for the login screen into UI steps on the handler's thread.
 */
package com.pelralia.kangtai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.kangtai.zhuyu.R;

class LoginHandler extends Handler {
	
	final LoginActivity activity;
	
	LoginHandler(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 0 and 8738 hide progress and toast a connection or login failure, 4369 calls onConnected
		// with progress still showing, and 13107 hides progress and opens the main screen.
		switch(msg.what){
		case 0:
			activity.hideProgress();
			Toast.makeText(activity, activity.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_LONG).show();
			break;
		case 4369:
			activity.onConnected();
			break;
		case 8738:
			activity.hideProgress();
			Toast.makeText(activity, activity.getResources().getString(R.string.tip_login_fail), Toast.LENGTH_LONG).show();
			break;
		case 13107:
			activity.hideProgress();			
			activity.goToMain();
			break;
			
		}
	}
	
}
