/*
 * Sends a password-change request for the stored account and reports the result to a Handler. The
 * constructor keeps the Handler and the new password and builds a PreferenceHelper. run() then
 * posts a form of username, stored old password and encoded new password through the inherited
 * post(), and sends one of three empty message codes.
 */
package com.pelralia.kangtai.engine;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.pelralia.droid.util.FileNameUtil;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;

/**
 * 修改用户密码
 *
 */
public class ChangePasswordTask extends BaseHttpTask {
	
	private Handler handler;
	private String newPassword;
    private PreferenceHelper prefs;
	
	public ChangePasswordTask(Context context, Handler handler, String password) {
		this.handler = handler;
		this.newPassword = password;
        prefs = new PreferenceHelper(context);
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", prefs.getUsername()));
		// The old password is sent as stored; when it was saved through setPassword it is already
		// encoded, matching the new one.
		params.add(new BasicNameValuePair("old_password", prefs.getPassword()));
		// Encoded here so the new password takes the same form that setPassword stores.
		params.add(new BasicNameValuePair("new_password", FileNameUtil.encode(newPassword)));
		
		UrlEncodedFormEntity entity = null;
		try{
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		}catch(UnsupportedEncodingException e){
		}
		
		String url = ServerConfig.baseUrl + "/api/account/password/change";
		boolean hasException = false;
		boolean changed = false;
		try {
			changed = post(url, entity);
		} catch (Exception e) {
			hasException = true;
		}	
		// An exception takes priority and sends 0; otherwise 4369 follows a true result from post
		// and 8738 a false one.
		if(hasException){
			handler.sendEmptyMessage(0);
		}else if(changed){			
			handler.sendEmptyMessage(4369);
		}else{			
			handler.sendEmptyMessage(8738);
		}
	}
	
}
