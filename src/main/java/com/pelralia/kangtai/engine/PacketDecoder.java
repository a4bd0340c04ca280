package com.pelralia.kangtai.engine;

import com.pelralia.kangtai.domain.CountDown;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.util.TimeSwitcherUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UDP packets between the app and a smart socket (the one layout both sides use):
 *
 *   byte 0      0x01
 *   byte 1      command type
 *   bytes 2-7   the device's MAC (in the app 12 hex digits, e.g. "ACCF23A1B2C3")
 *   bytes 8..   payload, numbers big-endian; the packet is zero-padded to 16 bytes at least
 *
 * Payloads:
 *   timers      n, then n x (index, repeat, action, status, hour, minute): TimeSwitcher's bytes, in device time
 *   countdown   n (0 or 1), then remaining seconds (4 bytes), action (1 on, 0 off)
 *
 * Device -> app (port 28530):
 *   1, 2, 6, 98  state: on (1) / off (0). 1 answers a query; 2, 6, 98 the device sends by itself
 *                (switched, by a timer, by its countdown). Device has no field for it: nothing is stored.
 *   4   timers changed: timers (answers set / delete)
 *   15  timers: timers (answers a query)
 *   10  countdown set: countdown
 *   11  countdown cleared: countdown with n = 0
 *   18  countdown: countdown (answers a query)
 *   35  online in the LAN: IPv4 address (4), UDP port (2)
 *   97  heartbeat: interval in seconds (2)
 * App -> device (the device's IP and port from its 35):
 *   0   query state (-> 1)
 *   3   set a timer: timers with n = 1 (-> 4)
 *   5   delete timers: n, then n indexes (-> 4)
 *   14  query timers (-> 15)
 *   9   set the countdown: countdown with n = 1 (-> 10)
 *   12  delete the countdown (-> 11)
 *   17  query the countdown (-> 18)
 */
public final class PacketDecoder {

	public static final byte STATE = 1, TIMERS_CHANGED = 4, COUNTDOWN_SET = 10, COUNTDOWN_CLEARED = 11,
			TIMERS = 15, COUNTDOWN = 18, ONLINE = 35, HEARTBEAT = 97;
	public static final byte QUERY_STATE = 0, SET_TIMER = 3, DELETE_TIMERS = 5, SET_COUNTDOWN = 9,
			DELETE_COUNTDOWN = 12, QUERY_TIMERS = 14, QUERY_COUNTDOWN = 17;

	private PacketDecoder(){}

	public static byte[] encode(byte type, String mac, byte[] payload){
		byte[] data = new byte[Math.max(16, 8 + payload.length)];
		data[0] = 0x01;
		data[1] = type;
		for(int i = 0; i < 6; i++){
			data[2 + i] = (byte)Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
		}
		System.arraycopy(payload, 0, data, 8, payload.length);
		return data;
	}

	public static Map<String, Object> decode(byte[] data){
		StringBuilder mac = new StringBuilder();
		for(int i = 2; i < 8; i++){
			mac.append(String.format("%02X", data[i]));
		}
		Device device = DeviceDao.getInstance().findByMac(mac.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmdType", data[1]);
		map.put("device", device);
		if(device == null){
			return map;
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		switch(data[1]){
			case TIMERS_CHANGED:
			case TIMERS:
				List<TimeSwitcher> timers = new ArrayList<TimeSwitcher>();
				for(int i = 0, p = 9; i < data[8]; i++, p += 6){
					timers.add(TimeSwitcherUtils.toUserTime(new TimeSwitcher(data[p], data[p + 1], data[p + 2], data[p + 3], data[p + 4], data[p + 5])));
				}
				device.setTimeSwitchers(timers);
				break;
			case COUNTDOWN_SET:
			case COUNTDOWN_CLEARED:
			case COUNTDOWN:
				ArrayList<CountDown> countDowns = new ArrayList<CountDown>();
				if(data[8] == 1){
					countDowns.add(new CountDown(buffer.getInt(9), data[13]));
				}
				device.setCountDowns(countDowns);
				break;
			case ONLINE:
				device.setIpAddress((data[8] & 0xff) + "." + (data[9] & 0xff) + "." + (data[10] & 0xff) + "." + (data[11] & 0xff));
				device.setPort(buffer.getShort(12) & 0xffff);
				break;
			case HEARTBEAT:
				device.setHeartbeatInterval(buffer.getShort(8) & 0xffff);
				break;
			default:
				break;
		}
		return map;
	}

}
