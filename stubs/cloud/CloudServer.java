// 云服务器的替身（a stand-in for the cloud server）：只在127.0.0.1上监听，数据都在内存中，可从种子JSON文件开始。
package cloud;

import com.pelralia.droid.util.FileNameUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * 账号（密码以FileNameUtil.encode的形式保存）、每个账号的WiFi和射频设备、图片、功率读数（每条是从其时间起一小时的平均功率）、
 * 应用版本和可下载的文件。
 */
public class CloudServer implements HttpHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset RAW = Charset.forName("ISO-8859-1");

	private final HttpServer server;
	private final Map<String, String> accounts = new HashMap<String, String>();
	// 用户名 -> (键 -> 设备)；WiFi设备的键是MAC，射频设备的键是MAC/地址码
	private final Map<String, Map<String, JSONObject>> wifiDevices = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, Map<String, JSONObject>> rfDevices = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<JSONObject> readings = new ArrayList<JSONObject>();
	private JSONObject version;

	public CloudServer(int port, File seed) throws IOException, JSONException {
		version = new JSONObject().put("versionCode", 1).put("versionName", "1.0");
		if(seed != null){
			loadSeed(new JSONObject(new String(readAll(new FileInputStream(seed)), UTF8)));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
	}

	public static void main(String[] args) throws Exception {
		CloudServer s = new CloudServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
		s.start();
		System.out.println("cloud server at " + s.getBaseUrl());
	}

	public void start(){ server.start(); }
	public void stop(){ server.stop(0); }
	public int getPort(){ return server.getAddress().getPort(); }
	public String getBaseUrl(){ return "http://127.0.0.1:" + getPort(); }

	private void loadSeed(JSONObject seed) throws JSONException {
		JSONArray a = seed.optJSONArray("accounts");
		for(int i = 0; a != null && i < a.length(); i++){
			accounts.put(a.getJSONObject(i).getString("username"), FileNameUtil.encode(a.getJSONObject(i).getString("password")));
		}
		a = seed.optJSONArray("wifiDevices");
		for(int i = 0; a != null && i < a.length(); i++){
			JSONObject d = new JSONObject(a.getJSONObject(i).toString());
			devicesOf(wifiDevices, (String)d.remove("username")).put(d.getString("macAddress"), d);
		}
		a = seed.optJSONArray("rfDevices");
		for(int i = 0; a != null && i < a.length(); i++){
			JSONObject d = new JSONObject(a.getJSONObject(i).toString());
			devicesOf(rfDevices, (String)d.remove("username")).put(rfKey(d), d);
		}
		decodeAll(seed.optJSONObject("images"), images);
		decodeAll(seed.optJSONObject("files"), files);
		a = seed.optJSONArray("readings");
		for(int i = 0; a != null && i < a.length(); i++){
			readings.add(a.getJSONObject(i));
		}
		if(seed.has("version")){
			version = seed.getJSONObject("version");
		}
	}

	private static void decodeAll(JSONObject o, Map<String, byte[]> to) throws JSONException {
		if(o == null){
			return;
		}
		Iterator<String> it = o.keys();
		while(it.hasNext()){
			String name = it.next();
			to.put(name, Base64.getDecoder().decode(o.getString(name)));
		}
	}

	private static Map<String, JSONObject> devicesOf(Map<String, Map<String, JSONObject>> all, String username){
		Map<String, JSONObject> m = all.get(username);
		if(m == null){
			m = new LinkedHashMap<String, JSONObject>();
			all.put(username, m);
		}
		return m;
	}

	private static String rfKey(JSONObject d) throws JSONException {
		return d.getString("macAddress") + "/" + d.getString("addressCode");
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try{
			route(ex);
		}catch(Exception e){
			e.printStackTrace();
			send(ex, 500, e.toString().getBytes(UTF8));
		}finally{
			ex.close();
		}
	}

	private void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if(type != null && type.startsWith("multipart/")){
			parseMultipart(body, type, p, parts);
		}else{
			parseForm(new String(body, UTF8), p);
		}
		String user = p.get("username");

		if(path.startsWith("/UploadedFile/")){
			fileOr404(ex, images.get(path.substring("/UploadedFile/".length())));
		}else if(path.startsWith("/download/")){
			fileOr404(ex, files.get(path.substring("/download/".length())));
		}else if(path.equals("/api/app/version")){
			send(ex, 200, version.toString().getBytes(UTF8));
		}else if(path.equals("/api/account/signup")){
			if(user == null || accounts.containsKey(user)){
				send(ex, 409, null);
				return;
			}
			accounts.put(user, p.get("password"));
			send(ex, 200, null);
		}else if(path.startsWith("/api/device/energy/") || path.equals("/api/device/watt")){
			energy(ex, path, p);
		}else if(path.equals("/api/account/password/change")){
			if(!checkAccount(user, p.get("old_password"))){
				send(ex, 403, null);
				return;
			}
			accounts.put(user, p.get("new_password"));
			send(ex, 200, null);
		}else if(!checkAccount(user, p.get("password"))){
			send(ex, 403, null);
		}else if(path.equals("/api/account/login")){
			send(ex, 200, null);
		}else if(path.equals("/api/device/wifi/list") || path.equals("/api/device/rf/list")){
			JSONArray a = new JSONArray();
			for(JSONObject d : devicesOf(path.contains("wifi") ? wifiDevices : rfDevices, user).values()){
				a.put(d);
			}
			send(ex, 200, a.toString().getBytes(UTF8));
		}else if(path.equals("/api/device/wifi/edit") || path.equals("/api/device/rf/edit")){
			JSONObject d = new JSONObject();
			for(Map.Entry<String, String> e : p.entrySet()){
				if(!e.getKey().equals("accessKey") && !e.getKey().equals("username") && !e.getKey().equals("password")){
					d.put(e.getKey(), e.getValue());
				}
			}
			if(path.contains("wifi")){
				devicesOf(wifiDevices, user).put(d.getString("macAddress"), d);
			}else{
				devicesOf(rfDevices, user).put(rfKey(d), d);
			}
			send(ex, 200, null);
		}else if(path.equals("/api/device/wifi/delete")){
			devicesOf(wifiDevices, user).remove(p.get("macAddress"));
			send(ex, 200, null);
		}else if(path.equals("/api/device/rf/delete")){
			devicesOf(rfDevices, user).remove(p.get("macAddress") + "/" + p.get("addressCode"));
			send(ex, 200, null);
		}else if(path.equals("/device/image/upload") && parts.get("file") != null){
			images.put(p.get("imageName"), parts.get("file"));
			send(ex, 200, null);
		}else{
			send(ex, 404, null);
		}
	}

	private boolean checkAccount(String username, String password){
		return username != null && password != null && password.equals(accounts.get(username));
	}

	/**
	 * 每条读数是从其时间（UTC）起一小时的平均功率，即 watt/1000 千瓦时
	 */
	private void energy(HttpExchange ex, String path, Map<String, String> p) throws Exception {
		String mac = p.get("macAddress");
		TimeZone zone = TimeZone.getTimeZone(p.containsKey("timeZone") ? p.get("timeZone") : "GMT");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for(JSONObject r : readings){
			if(r.getString("macAddress").equalsIgnoreCase(mac)){
				mine.add(r);
			}
		}
		if(path.equals("/api/device/watt")){
			JSONObject latest = null;
			for(JSONObject r : mine){
				if(latest == null || r.getString("time").compareTo(latest.getString("time")) > 0){
					latest = r;
				}
			}
			if(latest == null){
				send(ex, 404, null);
				return;
			}
			send(ex, 200, new JSONObject().put("watt", latest.get("watt")).put("time", latest.getString("time")).toString().getBytes(UTF8));
			return;
		}
		boolean byDay = path.equals("/api/device/energy/day");
		SimpleDateFormat out = new SimpleDateFormat(byDay ? "yyyy-MM-dd" : "yyyy-MM");
		out.setTimeZone(zone);
		Map<String, Double> sums = new TreeMap<String, Double>();
		if(byDay){
			Calendar cal = Calendar.getInstance(zone);
			int days = Integer.parseInt(p.get("days"));
			cal.add(Calendar.DAY_OF_MONTH, -days);
			for(int i = 0; i < days; i++){
				cal.add(Calendar.DAY_OF_MONTH, 1);
				sums.put(out.format(cal.getTime()), 0.0);
			}
		}
		for(JSONObject r : mine){
			String key = out.format(utc(r.getString("time")));
			if(!byDay || sums.containsKey(key)){
				Double old = sums.get(key);
				sums.put(key, (old == null ? 0 : old) + r.getDouble("watt") / 1000);
			}
		}
		JSONArray a = new JSONArray();
		for(Map.Entry<String, Double> e : sums.entrySet()){
			a.put(new JSONObject().put(byDay ? "date" : "month", e.getKey()).put("energy", Math.round(e.getValue() * 1000) / 1000.0));
		}
		send(ex, 200, a.toString().getBytes(UTF8));
	}

	private static Date utc(String time) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(time);
	}

	private static void parseForm(String s, Map<String, String> to) throws IOException {
		if(s == null || s.length() == 0){
			return;
		}
		for(String pair : s.split("&")){
			int i = pair.indexOf('=');
			if(i > 0){
				to.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	/**
	 * multipart/form-data：按分隔线切开，每段是头、空行、内容；有filename的段放进parts，其余作文本参数
	 */
	private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> parts){
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		String all = new String(body, RAW);
		for(String part : all.split("--" + java.util.regex.Pattern.quote(boundary))){
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if(head < 0 || name < 0 || name > head){
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(RAW);
			if(part.substring(0, head).contains("filename=")){
				parts.put(key, value);
			}else{
				fields.put(key, new String(value, UTF8));
			}
		}
	}

	private static void fileOr404(HttpExchange ex, byte[] data) throws IOException {
		send(ex, data == null ? 404 : 200, data);
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if(body != null && body.length > 0){
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int k;
			while((k = in.read(b)) != -1){
				out.write(b, 0, k);
			}
			return out.toByteArray();
		}finally{
			in.close();
		}
	}

}
