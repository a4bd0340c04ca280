/*
 * Logs in by posting the stored username and password with app and device details as a UTF-8 form,
 * then reports the outcome to the handler with exactly one message: 0 when the request throws,
 * 0x1111 when postForm returns true, 0x2222 when it returns false. App version and country are
 * read once in the constructor.
 */
package com.pelralia.kangtai.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Login to access the network interface by username and password
 *
 */
public class LoginTask extends BaseHttpTask {

	private Handler handler;
	
	private PreferenceHelper preferenceHelper;
	
	private String appVersion;
	private String country;
	
	public LoginTask(Context context, Handler handler){
		this.handler = handler;
		
		preferenceHelper = new PreferenceHelper(context);
		
		// If the package lookup fails, appVersion stays null.
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}
		if(info != null){
			appVersion = info.versionName;
		}
		// Country code of the current locale, such as US; it can be empty when the locale has no
		// country.
		country = context.getResources().getConfiguration().locale.getCountry();
	}
	
	@Override
	public void run() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", preferenceHelper.getUsername()));
		params.add(new BasicNameValuePair("password", preferenceHelper.getPassword()));
		params.add(new BasicNameValuePair("appType", "1"));
		params.add(new BasicNameValuePair("appName", "WiFi Socket"));
		params.add(new BasicNameValuePair("appVersion", appVersion));
		params.add(new BasicNameValuePair("country", country));
		params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		
		UrlEncodedFormEntity entity = null;
		try {
			// UTF-8 is always supported, so this catch is not expected to leave entity null.
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		String url = ServerConfig.baseUrl + "/api/account/login";
		boolean ok;
		try {
			ok = postForm(url, entity);
		} catch (Exception e) {
			// Returning here keeps the success or failure code from following the 0.
			handler.sendEmptyMessage(0);
			return;
		}
		if(ok) {
			handler.sendEmptyMessage(0x1111);
		}
		else {
			handler.sendEmptyMessage(0x2222);
		}
	}
}
