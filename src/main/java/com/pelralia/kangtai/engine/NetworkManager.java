/*
 * Lazily created singleton that holds the system WifiManager and one reusable Wi-Fi multicast
 * lock, which Android needs held for an app to receive multicast packets. Acquiring creates the
 * lock on first use and acquires it only when not held; releasing acts only when held, so repeated
 * calls either way do nothing.
 */
package com.pelralia.kangtai.engine;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelralia.kangtai.MyApplication;

public class NetworkManager {
	
	private static NetworkManager instance;
	
	private WifiManager wifiManager;	
	
	private WifiManager.MulticastLock multicastLock;	
	
	private NetworkManager(){
		wifiManager = (WifiManager)MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
	}
	
	public static NetworkManager getInstance(){
		if(instance == null){
			instance = new NetworkManager();
		}
		return instance;
	}
	
	public void acquireMulticastLock(){
		if(multicastLock == null){
			multicastLock = wifiManager.createMulticastLock("wifi multicast");
		}
		if(multicastLock != null && !multicastLock.isHeld()){
			multicastLock.acquire();
			Log.d("NetworkManager", "acquire wifi multicast lock.");
		}
	}
	
	public void releaseMulticastLock(){
		if(multicastLock != null && multicastLock.isHeld()){
			multicastLock.release();
			Log.d("NetworkManager", "release wifi multicast lock.");
		}
	}

}
