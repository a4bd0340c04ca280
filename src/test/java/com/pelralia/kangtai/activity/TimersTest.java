/*
 * Adds, edits and checks timers and a countdown on DeviceControlActivity against a SocketStub that
 * starts with no timers. open builds the control screen and waits until the device has reported
 * both its timers and its countdowns. cover and save then imitate another screen opening over it
 * and returning: the controller is paused and stopped, then restarted and resumed. Repeat days are
 * checked both as shown in the local zone and as the repeat byte the stub stores.
 */
package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelralia.kangtai.AppHost;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.zhuyu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.TimeZone;

import socket.SocketStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class TimersTest {

	static final String MAC = "ACCF23A1B2C4";
	SocketStub socket = new SocketStub(MAC, 2);
	Device device = new Device();
	TimeZone zone = TimeZone.getDefault();
	ActivityController<DeviceControlActivity> control;
	ListView list;

	@Before
	public void setUp() throws Exception {
		device.setMacAddress(MAC);
		DeviceDao.getInstance().setDevices(Collections.<Device>emptyList());
		DeviceDao.getInstance().setDevices(Collections.singletonList(device));
		AppHost.startNetworkService();
		socket.start();
		AppHost.waitFor("announcement", 5000, () -> device.isReachable());
	}

	@After
	public void tearDown(){
		socket.stop();
		AppHost.stopNetworkService();
		TimeZone.setDefault(zone);
	}

	DeviceControlActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtra("wifiDevice", device);
		control = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup();
		list = (ListView)control.get().findViewById(R.id.lv_timer);
		// Both lists must be non-null, meaning the socket has answered, before any test adds to
		// them.
		AppHost.waitFor("reported", 5000, () -> device.getTimeSwitchers() != null && device.getCountDowns() != null);
		return control.get();
	}

	// 新界面盖住控制界面，保存后回到控制界面
	<T extends Activity> T cover(Class<T> type){
		// Takes the intent the control screen just started and stops that screen, as Android does
		// when another activity covers it.
		Intent intent = shadowOf(control.get()).getNextStartedActivity();
		control.pause().stop();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	void save(Activity a){
		a.findViewById(R.id.btn_save).performClick();
		// Brings the control screen back through restart and resume, as when the covering screen
		// finishes.
		control.restart().resume();
	}

	static String text(View v, int id){
		return ((TextView)v.findViewById(id)).getText().toString();
	}

	String row(){
		// Reads the first timer row (child 1, after the header) as its time followed by its repeat
		// days.
		return text(list.getChildAt(1), R.id.tv_time) + " " + text(list.getChildAt(1), R.id.tv_repeat);
	}

	void addAndDisable(String zoneId, int deviceRepeat) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
		open();
		control.get().findViewById(R.id.btn_add_timer).performClick();
		AddTimeSwitcherActivity add = cover(AddTimeSwitcherActivity.class);
		TimePicker picker = (TimePicker)add.findViewById(R.id.tp_time);
		picker.setHour(8);
		picker.setMinute(30);
		LinearLayout days = (LinearLayout)add.findViewById(R.id.ll_days);
		// Children 0 and 2 of the day row are Monday and Wednesday, as the 周一 周三 text checked
		// below shows.
		days.getChildAt(0).performClick();
		days.getChildAt(2).performClick();
		save(add);
		AppHost.waitFor("listed", 5000, () -> list.getChildCount() == 2);
		assertEquals("08:30 周一 周三", row());
		// The stub keeps days in its own time. In UTC, Monday and Wednesday are bits 0 and 2,
		// giving 0x05. From Auckland they fall on UTC Sunday and Tuesday, bits 6 and 1, giving
		// 0x42.
		assertEquals((byte)deviceRepeat, socket.getTimers().get(0).getRepeat());

		list.performItemClick(list.getChildAt(1), 1, 1);
		EditTimeSwitcherActivity edit = cover(EditTimeSwitcherActivity.class);
		// After save, the row's switch must be unchecked and the stub's status 0, while the time
		// and days stay unchanged.
		edit.disableRadio.performClick();
		save(edit);
		AppHost.waitFor("listed off", 5000, () -> !((Switch)list.getChildAt(1).findViewById(R.id.sw_status)).isChecked());
		assertEquals(0, socket.getTimers().get(0).getStatus());
		assertEquals("08:30 周一 周三", row());
	}

	@Test
	public void addedTimerIsListedAndSwitchedOff() throws Exception {
		addAndDisable("UTC", 0x05);
	}

	@Test
	public void addedTimerKeepsItsDaysWhenTheDeviceDayDiffers() throws Exception {
		// 奥克兰的周一、周三 08:30 是UTC的周日、周二
		addAndDisable("Pacific/Auckland", 0x42);
	}

	@Test
	public void addedCountDownIsShown() throws Exception {
		DeviceControlActivity a = open();
		a.findViewById(R.id.btn_add_countdown).performClick();
		AddCountDownActivity add = cover(AddCountDownActivity.class);
		((NumberPicker)add.findViewById(R.id.np_hour)).setValue(1);
		((NumberPicker)add.findViewById(R.id.np_minute)).setValue(30);
		save(add);
		View v = a.getWindow().getDecorView();
		AppHost.waitFor("countdown shown", 5000, () -> text(v, R.id.one_countdown_hour).equals("01"));
		// 1 h 30 min is shown as hour 01, minute 30 and action 开.
		assertEquals("30 开", text(v, R.id.one_countdown_min) + " " + text(v, R.id.one_countdown_status));
	}

	@Test
	public void eleventhTimerIsRefused() throws Exception {
		for(int i = 0; i < 10; i++){
			// Ten timers, at hours 0 to 9, fill the stub before the screen opens.
			socket.addTimer(new TimeSwitcher((byte)i, (byte)0x81, (byte)1, (byte)1, (byte)i, (byte)0));
		}
		DeviceControlActivity a = open();
		// Eleven adapter entries: the header plus ten timers.
		AppHost.waitFor("ten timers", 5000, () -> list.getAdapter().getCount() == 11);
		a.findViewById(R.id.btn_add_timer).performClick();
		// With ten timers, the add button opens nothing and toasts the limit tip.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.timer_limit_notify), ShadowToast.getTextOfLatestToast());
	}

}
