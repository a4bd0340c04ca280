package com.pelralia.kangtai;

import com.pelralia.droid.app.BuguApplication;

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
		instance = this;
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
