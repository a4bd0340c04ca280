package com.pelralia.kangtai.util;

import com.pelralia.kangtai.domain.TimeSwitcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeSwitcherUtilsTest {

	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restore(){
		TimeZone.setDefault(saved);
	}

	// 用户在 zone 里输入 hour:minute，周一和周三重复（第7位置1）
	private void check(String zone, int hour, int minute, int distance, int deviceRepeat){
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		ZonedDateTime local = ZonedDateTime.of(LocalDate.now(ZoneId.of(zone)), LocalTime.of(hour, minute), ZoneId.of(zone));
		ZonedDateTime utc = local.withZoneSameInstant(ZoneOffset.UTC);
		Map<String, Integer> target = TimeSwitcherUtils.toTargetTime(hour, minute);
		assertEquals(utc.getHour(), (int)target.get("targetHour"));
		assertEquals(utc.getMinute(), (int)target.get("targetMinute"));
		assertEquals(distance, ChronoUnit.DAYS.between(local.toLocalDate(), utc.toLocalDate()));
		assertEquals(distance, (int)target.get("distance"));

		TimeSwitcher user = new TimeSwitcher((byte)3, (byte)0x85, (byte)1, (byte)1, (byte)hour, (byte)minute);
		TimeSwitcher device = TimeSwitcherUtils.toDeviceTime(user);
		assertEquals((byte)deviceRepeat, device.getRepeat());
		assertEquals(utc.getHour(), device.getHour());

		TimeSwitcher back = TimeSwitcherUtils.toUserTime(device);
		assertEquals(user.getRepeat(), back.getRepeat());
		assertEquals(user.getHour(), back.getHour());
		assertEquals(user.getMinute(), back.getMinute());
		assertEquals(user.getIndex(), back.getIndex());
	}

	@Test
	public void dayShiftRoundTrip(){
		// 奥克兰早于UTC：周一、周三 08:30 在设备上是周日、周二，第7位取反
		check("Pacific/Auckland", 8, 30, -1, 0x42);
		// 洛杉矶晚于UTC：周一、周三 20:00 在设备上是周二、周四
		check("America/Los_Angeles", 20, 0, 1, 0x0a);
		// 同一天：日子不动，只有第7位取反
		check("UTC", 8, 30, 0, 0x05);
	}

}
