/*
 * Holds one RF device, identified by its gateway MAC plus address code, with fields that mirror
 * the rf_device table. parseList builds devices from a JSON array returned by the server and marks
 * them synced. Being Serializable lets it travel in the "rfDevice" extra that
 * RFDeviceControlActivity reads.
 */
package com.pelralia.kangtai.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 经WiFi插座（macAddress为其网关的MAC）控制的射频设备。
 */
public class RFDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String macAddress;
	private String addressCode;
	private int type;
	private String deviceName;
	private String imageName;
	private int orderNumber;
	private long lastOperation;
	private int operationType;
	private int state;

	/**
	 * 解析服务器返回的射频设备列表（JSON数组），出错时返回已解析的部分
	 */
	public static List<RFDevice> parseList(String json){
		List<RFDevice> list = new ArrayList<RFDevice>();
		try{
			// Text that is not a JSON array throws at once and returns an empty list.
			JSONArray array = new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject o = array.getJSONObject(i);
				RFDevice d = new RFDevice();
				// Both keys are required. When either is missing, getString throws and parsing
				// stops, but entries already parsed are returned.
				d.macAddress = o.getString("macAddress");
				d.addressCode = o.getString("addressCode");
				// Missing optional keys give 0 or "".
				d.type = o.optInt("type");
				d.deviceName = o.optString("deviceName");
				d.imageName = o.optString("imageName");
				d.orderNumber = o.optInt("orderNumber");
				d.lastOperation = o.optLong("lastOperation");
				// State 1 with operationType left at 0. ConfigProvider.addRFDevice(d, true)
				// therefore stores operation_type 0 and state 1.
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
	public String getAddressCode(){ return addressCode; }
	public void setAddressCode(String addressCode){ this.addressCode = addressCode; }
	public int getType(){ return type; }
	public void setType(int type){ this.type = type; }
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

}
