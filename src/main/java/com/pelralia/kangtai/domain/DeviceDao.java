/*
 * Process-wide registry of live Device objects keyed by the upper-cased MAC. Every method is
 * synchronized on the single instance. setDevices keeps objects already present so their runtime
 * state survives reloads, and getDevices returns a snapshot.
 */
package com.pelralia.kangtai.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的实时设备（状态、定时器、倒计时），网络服务和各界面共用，以MAC为键。
 */
public class DeviceDao {

	private static final DeviceDao instance = new DeviceDao();

	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();

	private DeviceDao(){}

	public static DeviceDao getInstance(){
		return instance;
	}

	public synchronized Device findByMac(String mac){
		// Lookup ignores case because keys are stored in upper case. A null MAC returns null.
		return mac == null ? null : devices.get(mac.toUpperCase());
	}

	/**
	 * 以设备列表替换内存中的设备，已有的实时对象保留
	 */
	public synchronized void setDevices(List<Device> list){
		// E.g. the registry holds AA with timers, and the list has "aa" and BB. The AA object is
		// kept, BB is added from the list, and MACs missing from the list are dropped. A device
		// with a null MAC throws a NullPointerException.
		Map<String, Device> old = new LinkedHashMap<String, Device>(devices);
		devices.clear();
		for(Device d : list){
			String key = d.getMacAddress().toUpperCase();
			Device live = old.get(key);
			devices.put(key, live != null ? live : d);
		}
	}

	public synchronized List<Device> getDevices(){
		return new ArrayList<Device>(devices.values());
	}

}
