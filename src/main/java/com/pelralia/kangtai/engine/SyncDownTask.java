/*
 * Pulls the account's Wi-Fi and RF device lists from the server, merges each into its local store,
 * and then fetches missing device images into the image directory. run calls the three steps in
 * that order, so the image pass reads device records the list passes have already updated.
 * Credentials from PreferenceHelper go in the query string of each GET. The Handler gets code
 * 13107 after all steps, whether or not a request failed, because each step logs and swallows its
 * own errors.
 */
package com.pelralia.kangtai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.FileNameUtil;
import com.pelralia.kangtai.b.ConfigProvider;
import com.pelralia.kangtai.b.TransactionManager;
import com.pelralia.kangtai.b.WifiDeviceStore;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.prefs.ImageDirectory;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Download the data change from the server
 * 
 */
public class SyncDownTask extends BaseHttpTask {

	private Handler handler;
	private PreferenceHelper accountStore;
	private ImageDirectory imageDirectory;

	public SyncDownTask(Context context, Handler handler) {
		this.handler = handler;
		accountStore = new PreferenceHelper(context);
		imageDirectory = new ImageDirectory();
	}
	
	/**
	 * Linear scan that returns the first device whose MAC equals the given one, or null when none
	 * matches, including on an empty list.
	 */
	private Device findDevice(List<Device> original, String macAddress){
		Device device = null;
		Iterator<Device> it = original.iterator();
		while(it.hasNext()){
			Device tmpDevice = it.next();
			if( tmpDevice.getMacAddress().equals(macAddress) ){
				device = tmpDevice;
				break;
			}
		}
		return device;
	}
	
	/**
	 * Like findDevice, but an RF device matches only when both its MAC and its address code are
	 * equal.
	 */
	private RFDevice findRFDevice(List<RFDevice> original, String macAddress, String addressCode){
		RFDevice device = null;
		Iterator<RFDevice> it = original.iterator();
		while(it.hasNext()){
			RFDevice tmpDevice = it.next();
			if( tmpDevice.getMacAddress().equals(macAddress)
					&& tmpDevice.getAddressCode().equals(addressCode) ){
				device = tmpDevice;
				break;
			}
		}
		return device;
	}

	private void downloadWifiDevices(){
		Uri.Builder builder = Uri.parse(
				ServerConfig.baseUrl + "/api/device/wifi/list").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", accountStore.getUsername());
		builder.appendQueryParameter("password", accountStore.getPassword());
		String url = builder.build().toString();
		String response = null;
		// A failed request is logged and leaves response null, which the blank check treats as
		// nothing to merge, so local data stays as it was.
		try {
			response = get(url);
		} catch (Exception e) {
			Log.e("SyncDownTask", e.getMessage(), e);
		}
		if (!FileNameUtil.isBlank(response)) {
			List<Device> list = Device.parseList(response);
			TransactionManager.getInstance().begin();
			WifiDeviceStore store = new WifiDeviceStore();
			List<Device> original = store.getAllDevices();
			// A server device with no local match is added. A match is overwritten with the server
			// copy only when its local state is 1, and it is then removed from original, so what
			// remains is local-only. Example: local A(state 1), B(state 0), C(state 1) and server
			// A, D give A updated, D added, C deleted and B kept. Once its match is removed, a
			// later server entry with the same MAC finds none and is added.
			for (Device serverDevice : list) {
				Device localDeviceInServer = findDevice(original, serverDevice.getMacAddress());
				if( localDeviceInServer==null ){
					store.addDevice(serverDevice, true);
				}
				else{
					if( localDeviceInServer.getState()==1 ){
						store.updateDevice(serverDevice, true);
					}		
					original.remove(localDeviceInServer);
				}
			}
			//delete local device that don't appear server
			for(Device device : original){
				if(device.getState() == 1)
				store.deleteDevice(device);
			}
			TransactionManager.getInstance().commit();
			TransactionManager.getInstance().end();
		}
	}
	
	private void downloadRFDevices(){
		Uri.Builder builder = Uri.parse(
				ServerConfig.baseUrl + "/api/device/rf/list").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", accountStore.getUsername());
		builder.appendQueryParameter("password", accountStore.getPassword());
		String url = builder.build().toString();
		String response = null;
		try {
			response = get(url);
		} catch (Exception e) {
			Log.e("SyncDownTask", e.getMessage(), e);
		}
		if (!FileNameUtil.isBlank(response)) {
			List<RFDevice> list = RFDevice.parseList(response);
			TransactionManager.getInstance().begin();
			ConfigProvider store = new ConfigProvider();
			List<RFDevice> original = store.getAllRFDevices();
			// RF devices follow the same merge rule as Wi-Fi devices, keyed on MAC plus address
			// code.
			for (RFDevice serverDevice : list) {
				RFDevice localDeviceInServer = findRFDevice(original,
						serverDevice.getMacAddress(), serverDevice.getAddressCode());
				if( localDeviceInServer==null ){
					store.addRFDevice(serverDevice, true);
				}
				else{
					if( localDeviceInServer.getState()==1 ){
						store.updateRFDevice(serverDevice, true);
					}		
					original.remove(localDeviceInServer);
				}
			}
			//delete local device that don't appear server
			for(RFDevice device : original){
				if(device.getState() == 1)
				store.deleteRFDevice(device);
			}
			TransactionManager.getInstance().commit();
			TransactionManager.getInstance().end();
		}
	}

	private void downloadDeviceImages() {
		String baseUrl = ServerConfig.baseUrl + "/UploadedFile/";
		File directory = imageDirectory.getDirectory();
		List<Device> wifiDevices = new WifiDeviceStore().getDevicesWithImages();
		for (Device device : wifiDevices) {
			String fileName = device.getImageName();
			if (!FileNameUtil.isEmpty(fileName)) {
				File file = new File(directory, fileName);
				// Skips image names that resolve outside the image directory, such as one with
				// parent-directory steps.
				if (!isInsideDirectory(directory, file)) {
					continue;
				}
				// An empty file counts as a failed earlier download and is deleted, so the
				// existence check below fetches it again. A non-empty existing file is never
				// downloaded again.
				if( file.exists() && file.length()==0 ){
					file.delete();
				}
				if (!file.exists()) {
					String url = baseUrl + fileName;
					try {
						downloadFile(url, file);
					} catch (Exception e) {
						Log.e("SyncDownTask", e.getMessage(), e);
					}
				}
			}
		}
		List<RFDevice> rfDevices = new ConfigProvider().getRFDevicesWithImages();
		for (RFDevice device : rfDevices) {
			String fileName = device.getImageName();
			if (!FileNameUtil.isEmpty(fileName)) {
				File file = new File(directory, fileName);
				if (!isInsideDirectory(directory, file)) {
					continue;
				}
				if( file.exists() && file.length()==0 ){
					file.delete();
				}
				if (!file.exists()) {
					String url = baseUrl + fileName;
					try {
						downloadFile(url, file);
					} catch (Exception e) {
						Log.e("SyncDownTask", e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve links and dot steps, and adds a trailing separator
	 * to the base so a sibling with a longer name fails. With base /data/img, /data/img/x.png
	 * passes while /data/img2/x.png and the directory itself fail. A null directory falls back to
	 * the working directory, and an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File directory, File file) {
		try {
			File base = directory != null ? directory : new File("");
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void run() {
		
		downloadWifiDevices();
		downloadRFDevices();
        downloadDeviceImages();
		handler.sendEmptyMessage(13107);
	}

}
