package com.pelralia.kangtai.b;

import com.pelralia.kangtai.domain.RFDevice;

import java.util.List;
import java.util.Map;

// SKELETON: to be written
public class ConfigProvider {
	public Map<String, List<RFDevice>> getConfig(){ return null; }
	public List<RFDevice> getAllRFDevices(){ return null; }
	public void addRFDevice(RFDevice device, boolean synced){}
	public void updateRFDevice(RFDevice device, boolean synced){}
	public void deleteRFDevice(RFDevice device){}
	public List<RFDevice> getRFDevicesWithImages(){ return null; }
	public List<RFDevice> getRFDevicesToSync(){ return null; }
	public void markRFSynced(RFDevice device){}
}
