/*
 * Application subclass that exposes itself as a static singleton and holds two volatile flags
 * marking device and image syncing, so a write on one thread is seen by reads on others.
 */
package com.pelralia.kangtai;

import com.pelralia.droid.app.BuguApplication;
import com.pelralia.droid.util.StringUtil;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;

public class MyApplication extends BuguApplication {

	private static MyApplication instance;

	private volatile boolean deviceSyncing;
	private volatile boolean imageSyncing;

	public static MyApplication getInstance(){
		return instance;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		// getInstance() returns null until this assignment runs.
		instance = this;
		// TestSetActivity保存的主机
		String host = new PreferenceHelper(this).getString("TEST_IP_CACHE_KEY");
		// Without a cached host, ServerConfig keeps its own default.
		if(!StringUtil.isEmpty(host)){
			ServerConfig.setHost(host);
		}
	}

	public boolean isDeviceSyncing(){
		return deviceSyncing;
	}

	public void setDeviceSyncing(boolean deviceSyncing){
		this.deviceSyncing = deviceSyncing;
	}

	public boolean isImageSyncing(){
		return imageSyncing;
	}

	public void setImageSyncing(boolean imageSyncing){
		this.imageSyncing = imageSyncing;
	}

}
