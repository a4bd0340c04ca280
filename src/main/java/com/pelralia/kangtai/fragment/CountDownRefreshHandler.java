/*
 * Drives the blinking colon of CountDownFragment: each 4097 message toggles the colon and queues
 * the next 4097 message 500 ms later, so one message keeps the loop running.
 */
package com.pelralia.kangtai.fragment;

import android.os.Handler;
import android.os.Message;

// Toggles the colon between hours and minutes every 500 ms.
class CountDownRefreshHandler extends Handler {
	final CountDownFragment fragment;
	
	CountDownRefreshHandler(CountDownFragment fragment) {
		this.fragment = fragment;
	}
	
    public void handleMessage(Message msg) {
	   switch(msg.what) {
	      case 4097:
		  // Dropping any queued 4097 first keeps a single chain, so starting the loop again in
		  // onCreateView does not double the blink rate.
		  fragment.refreshHandler.removeMessages(4097);
		  fragment.blinkColon();
		  fragment.refreshHandler.sendEmptyMessageDelayed(4097, 500L);
	   }
	}
}
