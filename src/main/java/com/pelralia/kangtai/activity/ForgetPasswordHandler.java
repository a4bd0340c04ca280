/*
 * Turns result messages for the forgot-password screen into UI steps, hiding the progress
 * indicator first in each handled case.
 */
package com.pelralia.kangtai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.kangtai.zhuyu.R;

class ForgetPasswordHandler extends Handler {
	
	final ForgetPasswordActivity activity;
	
	ForgetPasswordHandler(ForgetPasswordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 4369 shows the next step, while 0 and 8738 toast a connection or sign-up failure; any
		// other code leaves progress showing.
		switch(msg.what){
		case 0:
			activity.hideProgress();
			Toast.makeText(activity, activity.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_LONG).show();
			break;
		case 4369:
			activity.hideProgress();
			activity.showNextStep();
			break;
		case 8738:
			activity.hideProgress();
			Toast.makeText(activity, activity.getResources().getString(R.string.tip_signup_fail), Toast.LENGTH_LONG).show();
			break;
		}
	}
	
}
