/*
 * Main screen. On creation it loads the stored WiFi devices into the shared DeviceDao registry and
 * builds a list of RF devices, with an add button as its first row. Each onResume reloads that
 * list from the local database. From onStart to onStop it holds a binding to NetworkService and a
 * connectivity broadcast receiver. Both are taken in onStart and released in onStop, so every
 * start is matched by one release.
 */
package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.ListView;

import com.pelralia.kangtai.adapter.RFDeviceAdapter;
import com.pelralia.kangtai.b.ConfigProvider;
import com.pelralia.kangtai.b.WifiDeviceStore;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.engine.ConnectionChangeReceiver;
import com.pelralia.kangtai.service.NetworkService;
import com.pelralia.kangtai.zhuyu.R;

import java.util.List;
import java.util.Map;

/**
 * 主界面：第一项是添加按钮，其余是射频设备。显示期间绑定网络服务以保持局域网连接。
 */
public class MainActivity extends Activity {
	
	boolean editing;
	Map<String, List<RFDevice>> gatewayConfig;
	RFDevice selectedRfDevice;
	RFDeviceAdapter deviceAdapter;
	Intent controlIntent;
	
	/**
	 * One receiver instance is kept so that the object unregistered in onStop is the same one
	 * registered in onStart. Unregistering an object that is not registered throws
	 * IllegalArgumentException.
	 */
	private ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
	
	// 只为让服务运行，不与它通信
	private ServiceConnection connection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service){}
		@Override
		public void onServiceDisconnected(ComponentName name){}
	};
	
	/**
	 * Opens AddRFDeviceActivity. When it closes, onResume reloads the list, so a new device shows
	 * up without further calls.
	 */
	void addDevice(){
		startActivity(new Intent(this, AddRFDeviceActivity.class));
	}
	
	/**
	 * 网络变了：设备都当作不在局域网内，下次宣告时重新连接
	 */
	public void onNetworkChanged(){
		// getDevices returns a copy of the registry values, so this loop does not hold the
		// DeviceDao lock. Each device's isReachable then returns false until setLanOnline(true) is
		// called for it again.
		for(Device device : DeviceDao.getInstance().getDevices()){
			device.setLanOnline(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// setDevices keeps live objects for MACs already in the registry, so recreating the
		// activity does not drop their timers or countdowns.
		DeviceDao.getInstance().setDevices(new WifiDeviceStore().getAllDevices());
		
		ListView listView = (ListView)findViewById(R.id.lv_devices);
		Button addButton = new Button(this);
		addButton.setText(R.string.add_device);
		addButton.setOnClickListener(new MainAddClickListener(this));
		// The header is added as not selectable, so clicks on it do not reach the item listener.
		// Positions given to that listener still count the header as row 0, which shifts adapter
		// indexes by one.
		listView.addHeaderView(addButton, null, false);
		deviceAdapter = new RFDeviceAdapter(this);
		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new MainDeviceClickListener(this));
	}

	@Override
	protected void onStart(){
		super.onStart();
		// BIND_AUTO_CREATE starts the service if it is not running. Only the binding is kept; the
		// callbacks ignore the binder.
		bindService(new Intent(this, NetworkService.class), connection, BIND_AUTO_CREATE);
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onResume(){
		super.onResume();
		// 添加的设备回来后显示
		deviceAdapter.setDevices(new ConfigProvider().getAllRFDevices());
	}

	@Override
	protected void onStop(){
		// Release happens in reverse order of onStart, before super.onStop.
		unregisterReceiver(receiver);
		unbindService(connection);
		super.onStop();
	}
	
}
