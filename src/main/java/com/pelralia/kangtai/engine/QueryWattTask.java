/*
 * Fetches the device's latest power with a GET carrying the stored credentials, MAC address and
 * the time zone from timeZone(), then reports to the handler: 0x1111 with the body when non-empty,
 * otherwise 0x2222 with a null or empty obj.
 */
package com.pelralia.kangtai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.StringUtil;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;

/**
 * 
 * Query the latest power of the device.
 * 
 *
 */
public class QueryWattTask extends BaseHttpTask {

	private Handler handler;
	
	private PreferenceHelper preferenceHelper;
	
	private String macAddress;
	
	public QueryWattTask(Context context, String macAddress, Handler handler){
		this.handler = handler;
		this.macAddress = macAddress;
		preferenceHelper = new PreferenceHelper(context);
	}
	
	private void queryWatt() {
		Uri.Builder builder=Uri.parse(ServerConfig.baseUrl + "/api/device/watt").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", preferenceHelper.getUsername());
		builder.appendQueryParameter("password", preferenceHelper.getPassword());
		builder.appendQueryParameter("macAddress", macAddress);
		builder.appendQueryParameter("timeZone", timeZone());
		
		// Uri.Builder percent-encodes each appended parameter, so credentials with reserved
		// characters stay intact in the query.
		String url = builder.build().toString();
		String result = null;
		try {
			result = get(url);
		} catch (Exception e) {
			// A thrown request sends 0 without returning; result stays null, so 0x2222 is also
			// sent.
			handler.sendEmptyMessage(0);
			Log.e("QueryWattTask", e.getMessage(), e);
		}
		if(!StringUtil.isNullOrEmpty(result)) {
			handler.sendMessage(handler.obtainMessage(0x1111, result));
		}
		else{
			handler.sendMessage(handler.obtainMessage(0x2222, result));
		}
	}
	
	@Override
	public void run() {
		queryWatt();
	}
}
