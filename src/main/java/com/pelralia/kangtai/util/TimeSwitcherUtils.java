package com.pelralia.kangtai.util;

import com.pelralia.kangtai.domain.TimeSwitcher;

import java.util.Map;

// SKELETON: to be written
public final class TimeSwitcherUtils {
	public static Map<String, Integer> toTargetTime(int hour, int minute){ return null; }
	public static TimeSwitcher toUserTime(TimeSwitcher deviceTimer){ return deviceTimer; }
	public static boolean[] shiftWeekdays(boolean[] weekdays, int days, boolean bit7){ return null; }
}
