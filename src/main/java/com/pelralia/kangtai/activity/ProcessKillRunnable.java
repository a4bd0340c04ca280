/*
 * Runnable that ends the whole app process by killing its own pid when run.
 */
package com.pelralia.kangtai.activity;

class ProcessKillRunnable implements Runnable {
	
	final LoginActivity activity;
	
	ProcessKillRunnable(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
