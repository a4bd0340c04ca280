/*
 * Performs a blocking HTTP GET with a new DefaultHttpClient per call and returns the body decoded
 * as UTF-8.
 */
package com.pelralia.droid.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	/**
	 * GET请求，返回响应内容；连接失败或状态码不是200时抛出异常
	 */
	public String getString(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			HttpResponse response = client.execute(new HttpGet(url));
			// The body is read before the status check, so even an error response is consumed; the
			// finally block shuts the client down on every path.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if(response.getStatusLine().getStatusCode() != 200){
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " " + url);
			}
			return body;
		}finally{
			client.getConnectionManager().shutdown();
		}
	}

}
