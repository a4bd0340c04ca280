/*
 * Tests the RF device control screen against a SocketStub on the LAN, reached through the
 * NetworkService that AppHost starts. setUp puts one Device with the stub's MAC into DeviceDao and
 * gives the stub three timers. It then waits for the stub's announcement to make the device
 * reachable. Each test opens the screen and checks that list edits, switch clicks and countdown
 * changes reach the stub and are reported back. The default time zone is GMT+8 during a test and
 * is restored in tearDown, because timer times are shown in user time.
 */
package com.pelralia.kangtai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.kangtai.AppHost;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.fragment.CountDownFragment;
import com.pelralia.kangtai.service.NetworkService;
import com.pelralia.kangtai.util.TimeSwitcherUtils;
import com.pelralia.kangtai.zhuyu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import socket.SocketStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets each ListView lay out all its rows, and getChildAt only sees rows that were
 * laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class DeviceControlTest {

	static final String MAC = "ACCF23A1B2C3";
	SocketStub socket = new SocketStub(MAC, 2);
	Device device = new Device();
	NetworkService service;
	ListView list;
	ListView panel;
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		device.setMacAddress(MAC);
		DeviceDao.getInstance().setDevices(new ArrayList<Device>());
		DeviceDao.getInstance().setDevices(Collections.singletonList(device));
		for(int i = 0; i < 3; i++){
			// Timer i is set to 07:30, 08:30 and 09:30 in device time. Its third argument
			// alternates 0, 1, 0, matching the 关/开/关 actions that the first test reads.
			socket.addTimer(new TimeSwitcher((byte)i, (byte)0x81, (byte)(i % 2), (byte)1, (byte)(7 + i), (byte)30));
		}
		service = AppHost.startNetworkService();
		socket.start();
		// Waits until the stub's announcement marks the device reachable, before any screen is
		// opened.
		AppHost.waitFor("announcement", 5000, () -> device.isReachable());
	}

	@After
	public void tearDown(){
		socket.stop();
		AppHost.stopNetworkService();
		TimeZone.setDefault(zone);
	}

	/**
	 * Opens RFDeviceControlActivity for the stub's device and an RF device named 台灯. It keeps the
	 * two timer lists the screen hosts: the one in timer_frame and the one in panel_frame, both
	 * with the id lv_timer.
	 */
	DeviceControlActivity open(){
		RFDevice rf = new RFDevice();
		rf.setMacAddress(MAC);
		rf.setDeviceName("台灯");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFDeviceControlActivity.class)
				.putExtra("wifiDevice", device).putExtra("rfDevice", rf);
		DeviceControlActivity a = Robolectric.buildActivity(RFDeviceControlActivity.class, intent).setup().get();
		list = (ListView)a.findViewById(R.id.timer_frame).findViewById(R.id.lv_timer);
		panel = (ListView)a.findViewById(R.id.panel_frame).findViewById(R.id.lv_timer);
		return a;
	}

	View row(int i){
		// Child 0 of the list is a header row, so timer i is child i + 1.
		return list.getChildAt(i + 1);
	}

	String time(TimeSwitcher t){
		// Converts the timer to user time in the default zone, giving the HH:mm text that the rows
		// display.
		TimeSwitcher u = TimeSwitcherUtils.toUserTime(t);
		return String.format("%02d:%02d", u.getHour(), u.getMinute());
	}

	void waitForRows(int n) throws Exception {
		// Both the adapter count and the laid-out child count must reach n + 1, header included,
		// before any row is read.
		AppHost.waitFor(n + " rows", 5000, () -> list.getAdapter().getCount() == n + 1 && list.getChildCount() == n + 1);
	}

	@Test
	public void controlScreenListsTheSocketsTimers() throws Exception {
		DeviceControlActivity a = open();
		waitForRows(3);
		List<TimeSwitcher> timers = socket.getTimers();
		for(int i = 0; i < 3; i++){
			assertEquals(time(timers.get(i)), ((TextView)row(i).findViewById(R.id.tv_time)).getText().toString());
			assertEquals(i % 2 == 1 ? "开" : "关", ((TextView)row(i).findViewById(R.id.tv_action)).getText().toString());
		}
		// The energy button opens EnergyMenuActivity with the gateway MAC as its mac extra.
		a.findViewById(R.id.btn_energy).performClick();
		Intent energy = shadowOf(a).getNextStartedActivity();
		assertEquals(EnergyMenuActivity.class.getName(), energy.getComponent().getClassName());
		assertEquals(MAC, energy.getStringExtra("mac"));
	}

	/**
	 * A long press on one list, the given rows ticked, then 删除 or 取消: both lists show their switches again.
	 */
	void editAndLeave(DeviceControlActivity a, ListView pressed, int button, int... ticked) throws Exception {
		// The long press goes to the first timer row. Ticked indexes are offset by one for the
		// header, as in row.
		pressed.getChildAt(1).performLongClick();
		AppHost.waitFor("edit mode", 2000, () -> a.isEditing && pressed.getChildAt(1).findViewById(R.id.cb_select).isShown());
		for(int i : ticked){
			pressed.getChildAt(i + 1).findViewById(R.id.cb_select).performClick();
		}
		a.findViewById(button).performClick();
		// Whichever list was pressed, leaving edit mode must bring back the switches in both lists
		// and hide the panel's check boxes.
		AppHost.waitFor("switches", 2000, () -> !a.isEditing && row(0).findViewById(R.id.sw_status).isShown()
				&& panel.getChildAt(1).findViewById(R.id.sw_status).isShown() && !panel.getChildAt(1).findViewById(R.id.cb_select).isShown());
	}

	@Test
	public void deletingTwoAndSwitchingOneOffReachTheSocket() throws Exception {
		DeviceControlActivity a = open();
		waitForRows(3);
		AppHost.waitFor("panel rows", 5000, () -> panel.getChildCount() == 4);
		editAndLeave(a, list, R.id.btn_cancel);
		editAndLeave(a, panel, R.id.btn_cancel);
		// Ticks timers 0 and 2 in the panel and deletes them, which leaves only the timer with
		// index 1 on the stub.
		editAndLeave(a, panel, R.id.btn_delete, 0, 2);
		AppHost.waitFor("deleted", 5000, () -> socket.getTimers().size() == 1);
		assertEquals(1, socket.getTimers().get(0).getIndex());
		waitForRows(1);
		// Timer 1 starts with its switch on, so clicking it must set its status on the stub to 0.
		row(0).findViewById(R.id.sw_status).performClick();
		AppHost.waitFor("switched off", 5000, () -> socket.getTimers().get(0).getStatus() == 0);
		// the row now holds the timer the socket reported back
		AppHost.waitFor("reported", 5000, () -> list.getItemAtPosition(1) == device.getTimeSwitchers().get(0) && device.getTimeSwitchers().get(0).getStatus() == 0);
		// The shown time must equal the stub's remaining timer converted to user time.
		assertEquals(time(socket.getTimers().get(0)), ((TextView)row(0).findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void countDownShowsAndIsDeleted() throws Exception {
		Bundle data = new Bundle();
		data.putString("mac", MAC);
		data.putInt("seconds", 5430);
		data.putInt("action", 1);
		// Sends message code 4161 with a bundle of mac, seconds and action straight to the
		// service; the wait confirms that the stub now holds a countdown. 5430 s is 1 h 30 min 30
		// s, shown below as 01 and 31.
		new Messenger(service.onBind(null)).send(Message.obtain(null, 4161, data));
		AppHost.waitFor("countdown set", 3000, () -> socket.getCountDown() != null);
		DeviceControlActivity a = open();
		TextView hour = (TextView)a.findViewById(R.id.one_countdown_hour);
		AppHost.waitFor("countdown shown", 5000, () -> "01".equals(hour.getText().toString()));
		assertEquals("31", ((TextView)a.findViewById(R.id.one_countdown_min)).getText().toString());
		assertEquals("开", ((TextView)a.findViewById(R.id.one_countdown_status)).getText().toString());

		// the countdown's view made again (back from the back stack) leaves no second poll running
		Fragment countDown = a.getSupportFragmentManager().findFragmentById(R.id.countdown_frame);
		// Reads the fragment's private timer field by reflection to get the poll Timer created
		// with the first view.
		Field timer = CountDownFragment.class.getDeclaredField("timer");
		timer.setAccessible(true);
		Timer first = (Timer)timer.get(countDown);
		a.getSupportFragmentManager().beginTransaction().detach(countDown).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(countDown).commitNow();
		// java.util.Timer.schedule throws IllegalStateException once that Timer has been
		// cancelled. This proves the first poll stopped when the view was made again.
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask(){ public void run(){} }, 1000));
		TextView hourShown = (TextView)a.findViewById(R.id.one_countdown_hour);
		AppHost.waitFor("countdown shown again", 5000, () -> "01".equals(hourShown.getText().toString()));

		// the socket reports its countdown and timers while it is missing from DeviceDao, then is back
		List<Integer> reports = new ArrayList<>();
		Messenger requests = new Messenger(service.onBind(null));
		Message register = Message.obtain(null, 1);
		// Replies are handled on the main looper and only their what codes are recorded.
		register.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> reports.add(m.what)));
		requests.send(register);
		requests.send(Message.obtain(null, 4166, MAC));
		requests.send(Message.obtain(null, 4115, MAC));
		// Runs the main looper so the queued requests are handled before the device is removed.
		ShadowLooper.idleMainLooper();
		DeviceDao.getInstance().setDevices(new ArrayList<Device>());
		// Both replies, 12296 and 12291, must arrive even though DeviceDao holds no device with
		// this MAC. The device is put back afterwards for the delete step.
		AppHost.waitFor("reports", 3000, () -> reports.contains(12296) && reports.contains(12291));
		DeviceDao.getInstance().setDevices(Collections.singletonList(device));

		a.findViewById(R.id.btn_add_countdown).performClick();
		// With a countdown set, the countdown button opens a dialog whose positive button deletes
		// it. The stub's countdown then clears and the hour text is hidden.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor("countdown deleted", 5000, () -> socket.getCountDown() == null && hourShown.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void socketGoesOfflineAfterItsHeartbeat() throws Exception {
		socket.stop();
		// Once the stub is stopped, the device must drop off the LAN within 8 s.
		AppHost.waitFor("offline", 8000, () -> !device.isLanOnline());
	}

}
