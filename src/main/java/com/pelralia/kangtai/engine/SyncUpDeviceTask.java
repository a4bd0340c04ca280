/*
 * Pushes locally changed Wi-Fi and RF devices to the server with one form POST per device, and
 * marks each device synced in its local store only after the server reports success. run reads the
 * pending lists from WifiDeviceStore and ConfigProvider and picks an edit or a delete request by
 * each device's operation type. An application-wide flag keeps a second run from starting work
 * while one is in progress. Credentials are read from PreferenceHelper for every request.
 */
package com.pelralia.kangtai.engine;

import android.content.Context;
import android.util.Log;

import com.pelralia.kangtai.MyApplication;
import com.pelralia.kangtai.b.ConfigProvider;
import com.pelralia.kangtai.b.WifiDeviceStore;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SyncUpDeviceTask extends BaseHttpTask {
	
	private PreferenceHelper accountStore;
	
	public SyncUpDeviceTask(Context context){
		accountStore = new PreferenceHelper(context);
	}
	
	/**
	 * Sends the full Wi-Fi device record to the edit endpoint. Numeric fields become strings by
	 * concatenation with an empty string.
	 */
	private void uploadWifiDevice(Device device){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", accountStore.getUsername()));
		params.add(new BasicNameValuePair("password", accountStore.getPassword()));
		params.add(new BasicNameValuePair("macAddress", device.getMacAddress()));
		params.add(new BasicNameValuePair("companyCode", device.getCompanyCode()));
		params.add(new BasicNameValuePair("deviceType", device.getDeviceType()));
		params.add(new BasicNameValuePair("authCode", device.getAuthCode()));
		params.add(new BasicNameValuePair("deviceName", device.getDeviceName()));
		params.add(new BasicNameValuePair("imageName", device.getImageName()));
		params.add(new BasicNameValuePair("orderNumber", ""+device.getOrderNumber()));
		params.add(new BasicNameValuePair("lastOperation", ""+device.getLastOperation()));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		String url = ServerConfig.baseUrl + "/api/device/wifi/edit";
		boolean success = false;
		try {
			success = post(url, entity);
		} catch (Exception e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		// success starts false, so a post that throws counts as a failure. The device then stays
		// unmarked, and only the log records the error.
		if (success) {
			new WifiDeviceStore().markSynced(device);
		}
	}
	
	/**
	 * RF counterpart of uploadWifiDevice. The RF record sends a type and an address code in place
	 * of company code, device type and auth code.
	 */
	private void uploadRFDevice(RFDevice device){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", accountStore.getUsername()));
		params.add(new BasicNameValuePair("password", accountStore.getPassword()));
		params.add(new BasicNameValuePair("macAddress", device.getMacAddress()));
		params.add(new BasicNameValuePair("type", ""+device.getType()));
		params.add(new BasicNameValuePair("addressCode", device.getAddressCode()));
		params.add(new BasicNameValuePair("deviceName", device.getDeviceName()));
		params.add(new BasicNameValuePair("imageName", device.getImageName()));
		params.add(new BasicNameValuePair("orderNumber", ""+device.getOrderNumber()));
		params.add(new BasicNameValuePair("lastOperation", ""+device.getLastOperation()));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		String url = ServerConfig.baseUrl + "/api/device/rf/edit";
		boolean success = false;
		try {
			success = post(url, entity);
		} catch (Exception e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		if (success) {
			new ConfigProvider().markRFSynced(device);
		}
	}
	
	/**
	 * A delete sends only the MAC, which identifies the Wi-Fi device, plus lastOperation. On
	 * success the device is marked through the same markSynced call an edit uses.
	 */
	private void deleteWifiDevice(Device device){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", accountStore.getUsername()));
		params.add(new BasicNameValuePair("password", accountStore.getPassword()));
		params.add(new BasicNameValuePair("macAddress", device.getMacAddress()));
		params.add(new BasicNameValuePair("lastOperation", ""+device.getLastOperation()));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		String url = ServerConfig.baseUrl + "/api/device/wifi/delete";
		boolean success = false;
		try {
			success = post(url, entity);
		} catch (Exception e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		if (success) {
			new WifiDeviceStore().markSynced(device);
		}
	}
	
	/**
	 * RF deletes identify the device by MAC together with address code, the same key SyncDownTask
	 * matches RF devices on.
	 */
	private void deleteRFDevice(RFDevice device){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", accountStore.getUsername()));
		params.add(new BasicNameValuePair("password", accountStore.getPassword()));
		params.add(new BasicNameValuePair("macAddress", device.getMacAddress()));
		params.add(new BasicNameValuePair("addressCode", device.getAddressCode()));
		params.add(new BasicNameValuePair("lastOperation", ""+device.getLastOperation()));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		String url = ServerConfig.baseUrl + "/api/device/rf/delete";
		boolean success = false;
		try {
			success = post(url, entity);
		} catch (Exception e) {
			Log.e("SyncUpDeviceTask", e.getMessage(), e);
		}
		if (success) {
			new ConfigProvider().markRFSynced(device);
		}
	}

	@Override
	public void run() {
		// If another run holds the flag, this one returns at once; otherwise it takes the flag.
		// The finally block below clears it even when a store or request call throws, so one
		// failure does not block later runs.
		if( MyApplication.getInstance().isDeviceSyncing() ){
			//prevent thread add repeatedly
			return;
		}
		else{
			MyApplication.getInstance().setDeviceSyncing(true);
		}
		try{
			List<Device> list = new WifiDeviceStore().getDevicesToSync();
			Iterator<Device> it = list.iterator();
			while(it.hasNext()){
				Device device = it.next();
				// Types 1 and 2 both go to the edit endpoint and type 3 goes to delete. Any other
				// value is skipped and the device is left unmarked.
				switch( device.getOperationType() ){
				case 1:
				case 2:
					uploadWifiDevice(device);
					break;
				case 3:
					deleteWifiDevice(device);
					break;
				default:
					break;
				}
			}
			// RF devices are handled only after every Wi-Fi device in the pending list has been
			// processed.
			List<RFDevice> rfList = new ConfigProvider().getRFDevicesToSync();
			Iterator<RFDevice> rfIt = rfList.iterator();
			while(rfIt.hasNext()){
				RFDevice device = rfIt.next();
				switch( device.getOperationType() ){
				case 1:
				case 2:
					uploadRFDevice(device);
					break;
				case 3:
					deleteRFDevice(device);
					break;
				default:
					break;
				}
			}
		}
		finally{
			MyApplication.getInstance().setDeviceSyncing(false);
		}
	}

}
