/*
 * Checks the energy screen's four pages against a CloudServer seeded with two power readings for
 * one MAC. setUp writes that seed to a temp file and points ServerConfig.baseUrl at the server.
 * open builds the screen and waits until no page still shows the loading text, and each test then
 * reads the pages through text.
 */
package com.pelralia.kangtai.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.pelralia.kangtai.AppHost;
import com.pelralia.kangtai.util.ServerConfig;
import com.pelralia.kangtai.zhuyu.R;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnergyMenuActivityTest {

	static final String MAC = "AC:CF:23:00:00:01";
	private CloudServer server;
	private String day, month;

	@Before
	public void setUp() throws Exception {
		// 两天前本地12点一小时1000 W，13点一小时500 W：那天1.5 kWh，当前500 W
		LocalDateTime noon = LocalDateTime.now().minusDays(2).withHour(12).withMinute(0);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		// Readings are stored as UTC yyyy-MM-dd HH:mm, so local noon is shifted; in GMT+8, for
		// example, it becomes 04:00 UTC on the same day.
		String t1 = noon.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(f);
		String t2 = noon.plusHours(1).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(f);
		// The day line is expected under the local date, while month is the yyyy-MM part of the
		// first UTC timestamp.
		day = noon.toLocalDate().toString();
		month = t1.substring(0, 7);
		File seed = File.createTempFile("energy", ".json");
		seed.deleteOnExit();
		String r = "{\"macAddress\":\"" + MAC + "\",\"time\":\"%s\",\"watt\":%d}";
		// The seed JSON holds two readings for MAC: 1000 W at t1 and 500 W at t2.
		Files.write(seed.toPath(), ("{\"readings\":[" + String.format(r, t1, 1000) + "," + String.format(r, t2, 500) + "]}").getBytes("UTF-8"));
		server = new CloudServer(0, seed);
		server.start();
		ServerConfig.baseUrl = server.getBaseUrl();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ActivityController<EnergyMenuActivity> open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EnergyMenuActivity.class).putExtra("mac", MAC);
		ActivityController<EnergyMenuActivity> c = Robolectric.buildActivity(EnergyMenuActivity.class, i).setup();
		String loading = c.get().getString(R.string.energy_loading);
		// Polls for up to 15 s; any of the four pages still showing energy_loading keeps the wait
		// going.
		AppHost.waitFor("energy pages", 15000, () -> {
			for(int p = 0; p < 4; p++){
				if(text(c.get(), p).equals(loading)){
					return false;
				}
			}
			return true;
		});
		return c;
	}

	private static String text(EnergyMenuActivity a, int page){
		return a.pageTexts[page].getText().toString();
	}

	@Test
	public void pagesShowTheStandInsEnergy() throws Exception {
		EnergyMenuActivity a = open().get();
		// Page 0 shows the latest reading, 500 W. Page 1 lists 30 lines, with the seeded day at
		// 1000 W × 1 h + 500 W × 1 h = 1.500 kWh. Page 2 shows the month total.
		assertEquals("500.0 W", text(a, 0));
		assertTrue(text(a, 1), text(a, 1).contains(day + "    1.500 kWh\n"));
		assertEquals(30, text(a, 1).split("\n").length);
		assertEquals(month + "    1.500 kWh\n", text(a, 2));
	}

	@Test
	public void selectedTabFollowsThePage() throws Exception {
		EnergyMenuActivity a = open().get();
		a.thirdTab.performClick();
		assertEquals(2, a.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, a.thirdTab.findViewById(R.id.iv_line).getVisibility());
		assertEquals(View.GONE, a.firstTab.findViewById(R.id.iv_line).getVisibility());
		// The selected tab gets shallow_blue text and a visible underline; the other tabs get
		// gr_gray text and no underline.
		assertEquals(a.getResources().getColor(R.color.shallow_blue), a.thirdTitle.getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.gr_gray), a.firstTitle.getCurrentTextColor());
	}

	@Test
	public void savedRateGivesTheMonthsCost() throws Exception {
		ActivityController<EnergyMenuActivity> c = open();
		// btn_right starts the rate screen. The energy screen is paused while that screen is on
		// top and resumed after the save.
		c.get().findViewById(R.id.btn_right).performClick();
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		c.pause();
		SetElectricityRateActivity rate = Robolectric.buildActivity(SetElectricityRateActivity.class, i).setup().get();
		((EditText)rate.findViewById(R.id.et_price)).setText("0.5");
		rate.findViewById(R.id.btn_save).performClick();
		assertTrue(rate.isFinishing());
		c.resume();
		// At a rate of 0.5, the month's 1.5 kWh costs 0.75.
		assertEquals(month + "    0.75 元\n", text(c.get(), 3));
	}

	@Test
	public void unreachableServerToasts() throws Exception {
		// Nothing listens on port 1, so loading ends with a connect-failure toast and page 0 shows
		// energy_no_data instead of a reading.
		ServerConfig.baseUrl = "http://127.0.0.1:1";
		EnergyMenuActivity a = open().get();
		assertEquals(a.getString(R.string.tip_connect_server_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.energy_no_data), text(a, 0));
	}

	@Test
	public void backButtonLeaves() throws Exception {
		EnergyMenuActivity a = open().get();
		a.findViewById(R.id.btn_return).performClick();
		assertTrue(a.isFinishing());
	}

}
