/*
 * Checks the main device list against a CloudServer holding one account, one WiFi gateway and that
 * gateway's two RF devices. The @Before method seeds the server and stores the account in
 * preferences. It then runs SyncDownTask on the test thread, so the list is filled before
 * MainActivity is built. Tests click list entries, replay connectivity broadcasts, or add devices
 * through AddRFDeviceActivity and poll the server with cloudGet until uploads arrive.
 */
package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.droid.util.FileNameUtil;
import com.pelralia.kangtai.AppHost;
import com.pelralia.kangtai.MyApplication;
import com.pelralia.kangtai.b.ConfigProvider;
import com.pelralia.kangtai.b.ImageUploadStore;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.engine.SyncDownTask;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.LocalIpProvider;
import com.pelralia.kangtai.util.ServerConfig;
import com.pelralia.kangtai.zhuyu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;
import socket.SocketStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String MAC = "ACCF23000001";
	/**
	 * Written with single quotes; login swaps them for double quotes to get JSON. The two RF
	 * devices, with address codes 1 and 2, share the gateway's MAC.
	 */
	static final String SEED = "{'accounts':[{'username':'u','password':'p'}],"
			+ "'wifiDevices':[{'username':'u','macAddress':'" + MAC + "','deviceName':'插座'}],"
			+ "'rfDevices':[{'username':'u','macAddress':'" + MAC + "','addressCode':'1','deviceName':'灯'},"
			+ "{'username':'u','macAddress':'" + MAC + "','addressCode':'2','deviceName':'风扇'}]}";

	CloudServer cloud;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void login() throws Exception {
		File seed = File.createTempFile("seed", ".json");
		Files.write(seed.toPath(), SEED.replace('\'', '"').getBytes("UTF-8"));
		cloud = new CloudServer(0, seed);
		cloud.start();
		ServerConfig.baseUrl = cloud.getBaseUrl();
		PreferenceHelper prefs = new PreferenceHelper(app);
		prefs.setUsername("u");
		prefs.setPassword("p");
		// DeviceDao is emptied so that only devices from this sync are present.
		DeviceDao.getInstance().setDevices(new ArrayList<>());
		// 登录成功后LoginActivity.onConnected所做的
		new SyncDownTask(app, new Handler(Looper.getMainLooper())).run();
	}

	@After
	public void stop(){
		cloud.stop();
	}

	static String cloudGet(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection)new URL(ServerConfig.baseUrl + path).openConnection();
		// Any non-200 answer yields null, so callers can poll until a path exists instead of
		// failing on the first miss.
		if(c.getResponseCode() != 200){
			return null;
		}
		try(InputStream in = c.getInputStream()){
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void listShowsSyncedDevicesAfterTheAddButton(){
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.lv_devices);
		// Three entries: position 0 is the add entry, followed by the two RF devices in seed
		// order, so 灯 is at position 1.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("灯", ((TextView)list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(AddRFDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapOnDeviceWithOfflineGatewayToasts(){
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.lv_devices);
		// Position 2 is the fan. With no socket on the LAN its gateway is not reachable, so the
		// tap only toasts and starts nothing.
		list.performItemClick(null, 2, 2);
		assertEquals(main.getString(R.string.device_offline_notify), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void tapOnDeviceWithGatewayInTheLanOpensItsControl() throws Exception {
		AppHost.startNetworkService();
		SocketStub socket = new SocketStub(MAC, 2);
		try{
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			socket.start();
			// The stub's announcement is what makes the gateway reachable; before it, a tap would
			// only toast, as in the previous test.
			AppHost.waitFor("announcement", 5000, () -> DeviceDao.getInstance().findByMac(MAC).isReachable());
			ListView list = main.findViewById(R.id.lv_devices);
			list.performItemClick(null, 1, 1);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(RFDeviceControlActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(MAC, ((Device)intent.getSerializableExtra("wifiDevice")).getMacAddress());
			assertEquals("灯", ((RFDevice)intent.getSerializableExtra("rfDevice")).getDeviceName());
		}finally{
			socket.stop();
			AppHost.stopNetworkService();
		}
	}

	/**
	 * Android hands the broadcast to the receiver with the context that registered it.
	 */
	void connectivityChanged(MainActivity main){
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		for(BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)){
			receiver.onReceive(main, change);
		}
	}

	@Test
	public void wifiUnderANewIpUnlinksTheSockets() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowConnectivityManager connectivity = shadowOf(main.getSystemService(ConnectivityManager.class));
		DeviceDao.getInstance().findByMac(MAC).setLanOnline(true);
		LocalIpProvider.getNetworkStateMap().put(0, "WIFI");
		LocalIpProvider.getNetworkStateMap().put(1, "10.0.0.2");
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("10.0.0.3"));
		shadowOf(main.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		connectivityChanged(main);
		// A changed IP takes the gateway off the LAN and records the new local IP.
		assertFalse(DeviceDao.getInstance().findByMac(MAC).isLanOnline());
		assertEquals("10.0.0.3", LocalIpProvider.getLocalIp());

		// a WiFi-only phone loses its WiFi: it has no mobile network to ask about
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connectivityChanged(main);
		// With WiFi disconnected and no mobile network info, entry 0 of the state map is emptied.
		assertEquals("", LocalIpProvider.getNetworkStateMap().get(0));
	}

	@Test
	public void addedDeviceWithIconIsUploaded() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView list = main.findViewById(R.id.lv_devices);
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		AddRFDeviceActivity add = Robolectric.buildActivity(AddRFDeviceActivity.class, intent).setup().get();
		((EditText)add.findViewById(R.id.et_name)).setText("台灯");
		GridView grid = add.findViewById(R.id.gv_images);
		// the camera closed without a photo: nothing to crop
		int addEntry = grid.getAdapter().getCount() - 1;
		// The add entry is last in the image grid. Tapping it opens a chooser whose item 0 starts
		// the camera.
		grid.performItemClick(grid.getAdapter().getView(addEntry, null, grid), addEntry, addEntry);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(add).getNextStartedActivity().getAction());
		// Request code 2 answered with RESULT_CANCELED and no data must start nothing further, so
		// no crop screen opens.
		add.onActivityResult(2, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(add).getNextStartedActivity());
		// Picks the built-in image at position 1, which the server later serves as 1.png.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		add.findViewById(R.id.btn_save).performClick();
		assertTrue(add.isFinishing());
		// Pausing and resuming reloads the list, which now holds the new device: 4 entries.
		controller.pause().resume();
		assertEquals(4, list.getAdapter().getCount());

		AppHost.waitFor("upload", 5000, () -> cloudGet("/UploadedFile/1.png") != null
				&& new ImageUploadStore().getNextImage() == null);
		String rf = cloudGet("/api/device/rf/list?username=u&password=" + FileNameUtil.encode("p"));
		// The new device gets address code 3, the next one after the seeded 1 and 2.
		assertTrue(rf, rf.contains("\"addressCode\":\"3\"") && rf.contains("台灯") && rf.contains("1.png"));
		AppHost.waitFor("synced", 5000, () -> {
			// Waits until every locally stored RF device has state 1.
			for(RFDevice d : new ConfigProvider().getAllRFDevices()){
				if(d.getState() != 1){
					return false;
				}
			}
			return true;
		});

		// 两个设备各带一张自选的图片：各自保存、显示、上传自己的图片
		List<String> photos = new ArrayList<>();
		for(int color : new int[]{Color.CYAN, Color.MAGENTA}){
			list.getAdapter().getView(0, null, list).performClick();
			AddRFDeviceActivity other = Robolectric.buildActivity(AddRFDeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			photo.eraseColor(color);
			// Hands back an 8×8 bitmap of one colour as a result under request code 3. The grid
			// lists it just before the add entry, at count − 2.
			other.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			GridView photoGrid = other.findViewById(R.id.gv_images);
			int last = photoGrid.getAdapter().getCount() - 2;
			photoGrid.performItemClick(photoGrid.getAdapter().getView(last, null, photoGrid), last, last);
			other.findViewById(R.id.btn_save).performClick();
			// Waits for the upload queue to drain and image syncing to stop before the next device
			// is added.
			AppHost.waitFor("photo upload", 5000, () -> new ImageUploadStore().getNextImage() == null && !MyApplication.getInstance().isImageSyncing());
			controller.pause().resume();
			// The newest device is last in the list, and its image name must be served by the
			// cloud.
			photos.add(((RFDevice)list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getImageName());
			assertNotNull(cloudGet("/UploadedFile/" + photos.get(photos.size() - 1)));
		}
		// Two photos of different colours must be saved under distinct image names.
		assertNotEquals(photos.get(0), photos.get(1));
	}

}
