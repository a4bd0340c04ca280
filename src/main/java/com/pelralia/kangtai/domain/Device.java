/*
 * Holds one WiFi device. The stored fields mirror wifi_device, the network fields cover IP, port,
 * the online flags and heartbeat, and it also carries timer and countdown lists. parseList builds
 * devices from a JSON array returned by the server and marks them synced. The class is
 * Serializable for Intent extras, but the two lists are transient, so a deserialized copy has null
 * for both.
 */
package com.pelralia.kangtai.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * WiFi智能插座。state 1 表示与服务器同步，operationType 1 添加、2 修改、3 删除。
 * 定时器和倒计时只存在于DeviceDao里的实时对象中，不随Intent传递。
 */
public class Device implements Serializable {

	/**
	 * A fixed serial id keeps serialized copies readable after fields change, as long as the
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String macAddress;
	/**
	 * IP and port are not stored in the database, so devices loaded from the store start with null
	 * and 0.
	 */
	private String ipAddress;
	private int port;
	private String companyCode;
	private String deviceType;
	private String authCode;
	private String deviceName;
	private String imageName;
	private int orderNumber;
	private long lastOperation;
	private int operationType;
	private int state;
	private boolean online;
	private boolean remote = true;
	/**
	 * Volatile, so a write on one thread is seen at once by others reading the flag.
	 */
	private volatile boolean lanOnline;
	private int heartbeatInterval;
	/**
	 * Volatile lists that setters replace as a whole.
	 */
	private transient volatile ArrayList<CountDown> countDowns;
	private transient volatile List<TimeSwitcher> timeSwitchers;

	/**
	 * 解析服务器返回的设备列表（JSON数组），出错时返回已解析的部分
	 */
	public static List<Device> parseList(String json){
		List<Device> list = new ArrayList<Device>();
		try{
			// Text that is not a JSON array throws at once and returns an empty list.
			JSONArray array = new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject o = array.getJSONObject(i);
				Device d = new Device();
				// getString throws JSONException when "macAddress" is missing, which ends the
				// loop. Of three entries where the second lacks it, only the first is returned.
				// The opt methods give "" or 0 for missing keys.
				d.macAddress = o.getString("macAddress");
				d.companyCode = o.optString("companyCode");
				d.deviceType = o.optString("deviceType");
				d.authCode = o.optString("authCode");
				d.deviceName = o.optString("deviceName");
				d.imageName = o.optString("imageName");
				d.orderNumber = o.optInt("orderNumber");
				d.lastOperation = o.optLong("lastOperation");
				// Marked as from the server, and operationType stays 0.
				d.state = 1;
				list.add(d);
			}
		}catch(JSONException e){
		}
		return list;
	}

	public long getId(){ return id; }
	public void setId(long id){ this.id = id; }
	public String getMacAddress(){ return macAddress; }
	public void setMacAddress(String macAddress){ this.macAddress = macAddress; }
	public String getIpAddress(){ return ipAddress; }
	public void setIpAddress(String ipAddress){ this.ipAddress = ipAddress; }
	public int getPort(){ return port; }
	public void setPort(int port){ this.port = port; }
	public String getCompanyCode(){ return companyCode; }
	public void setCompanyCode(String companyCode){ this.companyCode = companyCode; }
	public String getDeviceType(){ return deviceType; }
	public void setDeviceType(String deviceType){ this.deviceType = deviceType; }
	public String getAuthCode(){ return authCode; }
	public void setAuthCode(String authCode){ this.authCode = authCode; }
	public String getDeviceName(){ return deviceName; }
	public void setDeviceName(String deviceName){ this.deviceName = deviceName; }
	public String getImageName(){ return imageName; }
	public void setImageName(String imageName){ this.imageName = imageName; }
	public int getOrderNumber(){ return orderNumber; }
	public void setOrderNumber(int orderNumber){ this.orderNumber = orderNumber; }
	public long getLastOperation(){ return lastOperation; }
	public void setLastOperation(long lastOperation){ this.lastOperation = lastOperation; }
	public int getOperationType(){ return operationType; }
	public void setOperationType(int operationType){ this.operationType = operationType; }
	public int getState(){ return state; }
	public void setState(int state){ this.state = state; }

	/**
	 * 服务器所知的在线状态
	 */
	public boolean isOnline(){ return online; }

	/**
	 * 在局域网内宣告过自己且有IP，可以直接发送UDP请求
	 */
	public boolean isReachable(){ return lanOnline && ipAddress != null && ipAddress.length() > 0; }
	public void setRemote(boolean remote){ this.remote = remote; }
	public boolean isLanOnline(){ return lanOnline; }
	public void setLanOnline(boolean lanOnline){ this.lanOnline = lanOnline; }
	public int getHeartbeatInterval(){ return heartbeatInterval; }
	public void setHeartbeatInterval(int heartbeatInterval){ this.heartbeatInterval = heartbeatInterval; }

	/**
	 * null 表示设备还未报告过
	 */
	public ArrayList<CountDown> getCountDowns(){ return countDowns; }
	public void setCountDowns(ArrayList<CountDown> countDowns){ this.countDowns = countDowns; }
	public List<TimeSwitcher> getTimeSwitchers(){ return timeSwitchers; }
	public void setTimeSwitchers(List<TimeSwitcher> timeSwitchers){ this.timeSwitchers = timeSwitchers; }

}
