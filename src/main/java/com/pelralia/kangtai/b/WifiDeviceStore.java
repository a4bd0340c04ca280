package com.pelralia.kangtai.b;

import com.pelralia.kangtai.domain.Device;

import java.util.List;

// SKELETON: to be written
public class WifiDeviceStore {
	public List<Device> getAllDevices(){ return null; }
	public void addDevice(Device device, boolean synced){}
	public void updateDevice(Device device, boolean synced){}
	public void deleteDevice(Device device){}
	public List<Device> getDevicesWithImages(){ return null; }
	public List<Device> getDevicesToSync(){ return null; }
	public void markSynced(Device device){}
}
