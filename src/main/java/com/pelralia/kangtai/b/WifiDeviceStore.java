/*
 * Stores WiFi devices in the wifi_device table, keyed by MAC. A write marks a row either as from
 * the server (state 1) or as a local change waiting for upload (state 0) with an operation type.
 * getDevicesToSync lists the waiting rows, and markSynced settles a row after upload. Reads go
 * through query, sorted by order_number and then id.
 */
package com.pelralia.kangtai.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelralia.kangtai.domain.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的WiFi设备，以MAC区分
 */
public class WifiDeviceStore {

	/**
	 * The shared connection from DatabaseHelper is taken when the object is created.
	 */
	private SQLiteDatabase db = DatabaseHelper.getDatabase();

	public List<Device> getAllDevices(){
		return query(null, null);
	}

	/**
	 * synced 为true表示来自服务器；否则是待上传的本地改动（operationType未设时为1）
	 */
	public void addDevice(Device device, boolean synced){
		db.insert("wifi_device", null, values(device, synced, 1));
	}

	public void updateDevice(Device device, boolean synced){
		// Updates every row with this MAC. A local change with no operation type set is stored as
		// 2.
		db.update("wifi_device", values(device, synced, 2), "mac_address=?", new String[]{device.getMacAddress()});
	}

	public void deleteDevice(Device device){
		// Removes the row at once, so getDevicesToSync has nothing to report for this device.
		db.delete("wifi_device", "mac_address=?", new String[]{device.getMacAddress()});
	}

	public List<Device> getDevicesWithImages(){
		// Returns rows whose image name is neither NULL nor empty.
		return query("image_name IS NOT NULL AND image_name<>''", null);
	}

	public List<Device> getDevicesToSync(){
		// State 0 marks a local change not yet uploaded.
		return query("state=?", new String[]{"0"});
	}

	/**
	 * 已上传：删除的设备从本地删去，其余标为已同步
	 */
	public void markSynced(Device device){
		String[] mac = {device.getMacAddress()};
		// A row marked as deleted (operation type 3) is removed. Any remaining row with this MAC
		// gets state 1, and its operation type is left unchanged.
		db.delete("wifi_device", "mac_address=? AND operation_type=3", mac);
		db.execSQL("UPDATE wifi_device SET state=1 WHERE mac_address=?", mac);
	}

	private ContentValues values(Device d, boolean synced, int operationType){
		ContentValues v = new ContentValues();
		v.put("mac_address", d.getMacAddress());
		v.put("company_code", d.getCompanyCode());
		v.put("device_type", d.getDeviceType());
		v.put("auth_code", d.getAuthCode());
		v.put("device_name", d.getDeviceName());
		v.put("image_name", d.getImageName());
		v.put("order_number", d.getOrderNumber());
		v.put("last_operation", d.getLastOperation());
		// Server data keeps the device's own type. A local change keeps a nonzero type, e.g. 3
		// stays 3, and a type of 0 becomes 1 on insert or 2 on update.
		v.put("operation_type", synced || d.getOperationType() != 0 ? d.getOperationType() : operationType);
		v.put("state", synced ? 1 : 0);
		return v;
	}

	private List<Device> query(String where, String[] args){
		List<Device> list = new ArrayList<Device>();
		// Sorting by id after order_number fixes the order among rows with equal numbers.
		Cursor c = db.query("wifi_device", null, where, args, null, null, "order_number, id");
		try{
			// Only stored columns are read. IP, port and the online flags keep their defaults.
			while(c.moveToNext()){
				Device d = new Device();
				d.setId(c.getLong(c.getColumnIndex("id")));
				d.setMacAddress(c.getString(c.getColumnIndex("mac_address")));
				d.setCompanyCode(c.getString(c.getColumnIndex("company_code")));
				d.setDeviceType(c.getString(c.getColumnIndex("device_type")));
				d.setAuthCode(c.getString(c.getColumnIndex("auth_code")));
				d.setDeviceName(c.getString(c.getColumnIndex("device_name")));
				d.setImageName(c.getString(c.getColumnIndex("image_name")));
				d.setOrderNumber(c.getInt(c.getColumnIndex("order_number")));
				d.setLastOperation(c.getLong(c.getColumnIndex("last_operation")));
				d.setOperationType(c.getInt(c.getColumnIndex("operation_type")));
				d.setState(c.getInt(c.getColumnIndex("state")));
				list.add(d);
			}
		}finally{
			// The cursor is closed even if reading a row throws.
			c.close();
		}
		return list;
	}

}
