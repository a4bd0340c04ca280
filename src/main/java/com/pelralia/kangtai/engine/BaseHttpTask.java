/*
 * Base for background jobs that talk to the cloud server over HTTP: subclasses supply run() and
 * call post, postForm, get or downloadFile from it. Each helper builds its own DefaultHttpClient,
 * sends through execute so every request gets the same timeouts, and shuts that client's
 * connection manager down in a finally block, so no connection outlives the call. A failed
 * connection surfaces as an IOException, and only status 200 counts as success.
 */
package com.pelralia.kangtai.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.pelralia.droid.util.IoUtils;

/**
 * 访问云服务器的任务。服务器无法连接时抛出异常；服务器的回答以HTTP状态码200为成功。
 */
public abstract class BaseHttpTask implements Runnable {

	/**
	 * 默认时区现在的时差，如 GMT+8、GMT+5:30
	 */
	protected static String timeZone() {
		// Offset in whole minutes at this instant, so daylight saving is included; for -210 the
		// sign is "-", 210/60 gives 3 and -210 % 60 is -30, so Math.abs turns it into "GMT-3:30".
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60);
		return "GMT" + ((offset >= 0) ? "+" : "-") + Math.abs(offset) / 60 + ((offset % 60 != 0) ? ":" + Math.abs(offset % 60) : "");
	}

	private HttpResponse execute(DefaultHttpClient client, HttpUriRequest request) throws IOException {
		// 10 s to connect and 20 s of read silence before the call fails with an IOException.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		return client.execute(request);
	}

	protected boolean post(String url, HttpEntity entity) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = execute(client, post);
			// Drains the body so the connection is released before shutdown; only the status is
			// reported.
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode() == 200;
		}finally{
			client.getConnectionManager().shutdown();
		}
	}

	protected boolean postForm(String url, UrlEncodedFormEntity entity) throws IOException {
		return post(url, entity);
	}

	/**
	 * 返回响应内容，状态码不是200时返回null
	 */
	protected String get(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			HttpResponse response = execute(client, new HttpGet(url));
			// The body is read before the status is checked, so the entity is consumed in both
			// outcomes.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		}finally{
			client.getConnectionManager().shutdown();
		}
	}

	protected void downloadFile(String url, File file) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		InputStream in = null;
		FileOutputStream out = null;
		try{
			HttpResponse response = execute(client, new HttpGet(url));
			// A non-200 reply is drained and becomes an IOException with the code and URL; the
			// target file is not yet opened at that point, so it is not created.
			if(response.getStatusLine().getStatusCode() != 200){
				EntityUtils.consume(response.getEntity());
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " " + url);
			}
			in = response.getEntity().getContent();
			out = new FileOutputStream(file);
			byte[] b = new byte[4096];
			int k;
			while((k = in.read(b)) != -1){
				out.write(b, 0, k);
			}
		}finally{
			IoUtils.closeQuietly(out);
			IoUtils.closeQuietly(in);
			client.getConnectionManager().shutdown();
		}
	}

}
