/*
 * Converts timers between the user's local clock and the device's UTC clock, moving the weekday
 * bits when the shift crosses midnight.
 */
package com.pelralia.kangtai.util;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.kangtai.domain.TimeSwitcher;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 定时器的时间换算：设备按 UTC 计时，界面按用户的本地时间（默认时区今天的时差）。
 * repeat 第7位：界面上（用户输入的）置1表示每周按第0到6位的日子重复，置0表示只执行一次；
 * 设备上的第7位与界面相反，所以 TimerFragment.adjustTimeSwitcher 取反写入，toUserTime 再取反。
 */
public final class TimeSwitcherUtils {

	private TimeSwitcherUtils(){}

	// 本地时间比UTC早的分钟数
	private static int offsetMinutes(){
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}

	private static Map<String, Integer> move(int hour, int minute, int minutes){
		// Works in minutes of the day, and floorDiv sends negatives to the previous day: 01:30 at
		// GMT+8 toward the device is 90 - 480 = -390, giving days -1 and 1050, which is 17:30.
		int total = hour * 60 + minute + minutes;
		int days = Math.floorDiv(total, 1440);
		total -= days * 1440;
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("targetHour", total / 60);
		map.put("targetMinute", total % 60);
		map.put("distance", days);
		return map;
	}

	/**
	 * 本地时间换成设备时间；distance 为日期移动的天数（-1、0、1）
	 */
	public static Map<String, Integer> toTargetTime(int hour, int minute){
		return move(hour, minute, -offsetMinutes());
	}

	/**
	 * weekdays 0..6 为周一到周日，各移 days 天；返回 repeat 的8位，第7位为 bit7
	 */
	public static boolean[] shiftWeekdays(boolean[] weekdays, int days, boolean bit7){
		boolean[] bits = new boolean[8];
		for(int i = 0; i < 7; i++){
			// floorMod wraps the week: with days = -1, Monday (0) becomes Sunday (6).
			bits[Math.floorMod(i + days, 7)] = weekdays[i];
		}
		bits[7] = bit7;
		return bits;
	}

	/**
	 * 界面上的定时器换成发给设备的，与 TimerFragment.adjustTimeSwitcher 相同
	 */
	public static TimeSwitcher toDeviceTime(TimeSwitcher userTimer){
		return convert(userTimer, -offsetMinutes());
	}

	/**
	 * 设备报告的定时器换回用户输入时的样子
	 */
	public static TimeSwitcher toUserTime(TimeSwitcher deviceTimer){
		return convert(deviceTimer, offsetMinutes());
	}

	/**
	 * toDeviceTime and toUserTime apply opposite offsets and both invert bit 7, so with an
	 * unchanged offset a round trip returns the same hour, minute and repeat.
	 */
	private static TimeSwitcher convert(TimeSwitcher t, int minutes){
		Map<String, Integer> tm = move(t.getHour(), t.getMinute(), minutes);
		boolean[] weekdays = new boolean[7];
		for(int i = 0; i < 7; i++){
			weekdays[i] = ByteUtils.isBitSet(t.getRepeat(), i);
		}
		// Repeat starts at 0 here and is replaced below by the shifted bits.
		TimeSwitcher result = new TimeSwitcher(t.getIndex(), (byte)0, t.getAction(), t.getStatus(),
				tm.get("targetHour").byteValue(), tm.get("targetMinute").byteValue());
		result.setRepeat(shiftWeekdays(weekdays, tm.get("distance"), !ByteUtils.isBitSet(t.getRepeat(), 7)));
		return result;
	}

}
