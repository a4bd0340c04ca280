/*
 * Handles connectivity broadcasts by comparing the current network with the state cached by
 * LocalIpProvider. The cached map holds the network type under key 0 and the IP under key 1. When
 * the type or the Wi-Fi IP differs, it refreshes the cache and calls onNetworkChanged on
 * MainActivity. The context is cast to MainActivity, so the receiver must be given that activity.
 */
package com.pelralia.kangtai.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelralia.kangtai.activity.MainActivity;
import com.pelralia.kangtai.util.LocalIpProvider;

import java.util.Map;

/**
 * 网络变化的广播
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);		
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		Map<Integer, String> ipMap = LocalIpProvider.getNetworkStateMap();
		
		// Wi-Fi is tested before mobile, so when both report connected only the Wi-Fi branch runs.
		if(wifiNetInfo.isConnected()){//WIFI已经连上
			if("WIFI".equals(ipMap.get(0))){//之前也是连WIFI
				String newIp = LocalIpProvider.getLocalIp(context);
				if(!newIp.equals(ipMap.get(1))){//IP已经发生变化，需要重新连接
					LocalIpProvider.updateNetworkState(context);
					((MainActivity)context).onNetworkChanged();
				}
			}else{//之前的网络类型不是WIFI
				LocalIpProvider.updateNetworkState(context);
				((MainActivity)context).onNetworkChanged();
			}
		}else if(mobNetInfo != null && mobNetInfo.isConnected()){//已经连上GPRS
			// For mobile data only the type is compared; an IP change on the same mobile link
			// triggers nothing.
			if(!("MOBILE".equals(ipMap.get(0)))){//之前不是连的GPRS
				LocalIpProvider.updateNetworkState(context);
				((MainActivity)context).onNetworkChanged();
			}
		}else{//网络已断开
			// With both entries blank, a later read matches neither "WIFI" nor "MOBILE", so either
			// kind of reconnection counts as a change.
			ipMap.put(0, "");
			ipMap.put(1, "");
		}
	}

}
