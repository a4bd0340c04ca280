/*
 * Opens the control screen for a tapped RF device in the main list unless the list is in editing
 * mode. It refreshes the activity's gateway config, looks up the Wi-Fi device that matches the RF
 * device's MAC address, and passes both as extras when that device is online or reachable.
 */
package com.pelralia.kangtai.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelralia.kangtai.b.ConfigProvider;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.zhuyu.R;

class MainDeviceClickListener implements AdapterView.OnItemClickListener{
	
	final MainActivity activity;
	
	MainDeviceClickListener(MainActivity activity){
		this.activity = activity;
	}

	/**
	 * The list position is shifted down by one before use, so tapping list item 3 reads RF device
	 * 2 from the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//第一个item是添加按钮
		position = position-1;
		if(!activity.editing){
			ConfigProvider cp = new ConfigProvider();
			activity.gatewayConfig = cp.getConfig();
			
			activity.selectedRfDevice = activity.deviceAdapter.getRfDevice(position);
			//查询出RFDevice对应的设备
			DeviceDao dao = DeviceDao.getInstance();
			Device device = dao.findByMac(activity.selectedRfDevice.getMacAddress());
			// No matching device by MAC means the tap does nothing and shows no message.
			if (device != null) {
				// 判断设备是否在线
				if (device.isOnline() || device.isReachable()) {
					//跳转
					activity.controlIntent = new Intent(activity,
							RFDeviceControlActivity.class);
					activity.controlIntent.putExtra("wifiDevice", device);
					activity.controlIntent.putExtra("rfDevice",
							activity.selectedRfDevice);
					activity.startActivity(activity.controlIntent);
				} else {
					// A known but unreachable device only gets a toast, and the control screen is
					// not opened.
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.device_offline_notify),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
}
