/*
 * Keeps the last known network type and Wi-Fi IP in one shared synchronized map, refreshed by
 * updateNetworkState and read through getLocalIp or the map itself.
 */
package com.pelralia.kangtai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 本机网络类型和IP：0 为 "WIFI"、"MOBILE" 或 ""，1 为IP。
 */
public final class LocalIpProvider {

	private static final Map<Integer, String> networkState = Collections.synchronizedMap(new HashMap<Integer, String>());

	static {
		// Both keys start as empty strings, so readers see "" before the first update.
		networkState.put(0, "");
		networkState.put(1, "");
	}

	private LocalIpProvider(){}

	public static Map<Integer, String> getNetworkStateMap(){
		return networkState;
	}

	/**
	 * 最近一次记录的本机IP，从不为null
	 */
	public static String getLocalIp(){
		String ip = networkState.get(1);
		return ip == null ? "" : ip;
	}

	public static String getLocalIp(Context context){
		WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
		if(ip != 0){
			// Android keeps the first octet in the low byte: 0x0101A8C0 gives 192.168.1.1.
			return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
		}
		return "";
	}

	public static void updateNetworkState(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		String type = "";
		if(info != null && info.isConnected()){
			// Any connected non-Wi-Fi network is recorded as "MOBILE"; the IP below is always
			// taken from Wi-Fi.
			type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		}
		networkState.put(0, type);
		networkState.put(1, getLocalIp(context));
	}

}
