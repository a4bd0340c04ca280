/*
 * Registers a new account by posting the given username and password as a UTF-8 form to the
 * sign-up endpoint, then reports the result to the caller's Handler as an empty message whose code
 * tells success, refusal or a thrown error apart.
 */
package com.pelralia.kangtai.engine;

import android.os.Handler;

import com.pelralia.kangtai.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SignUpTask extends BaseHttpTask {
	
	private Handler handler;
	private String username;
	private String password;
	
	public SignUpTask(Handler handler, String username, String password) {
		this.handler = handler;
		this.username = username;
		this.password = password;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) {
		}
		String url = ServerConfig.baseUrl + "/api/account/signup";
		boolean success = true;
		// Any exception from post sends code 0 and returns early, so the two codes below are sent
		// only when post returns a result.
		try {
			success = post(url, entity);
		}
		catch (Exception e) {
			handler.sendEmptyMessage(0);
			return;
		}
		if(success){
			handler.sendEmptyMessage(4369);
		}
		else{
			handler.sendEmptyMessage(8738);
		}
	}

}
