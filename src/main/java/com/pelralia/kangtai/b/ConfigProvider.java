/*
 * Stores RF devices in the rf_device table, keyed by gateway MAC plus address code. A write marks
 * a row either as from the server (state 1) or as a local change waiting for upload (state 0) with
 * an operation type. getRFDevicesToSync returns the waiting rows, and markRFSynced settles a row
 * after upload. All reads go through query, sorted by order_number and then id.
 */
package com.pelralia.kangtai.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelralia.kangtai.domain.RFDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存的射频设备，以网关MAC和地址码区分
 */
public class ConfigProvider {

	/**
	 * key() fills the two placeholders in this order, MAC first, then address code.
	 */
	private static final String KEY = "mac_address=? AND address_code=?";

	/**
	 * The shared connection from DatabaseHelper is taken when the object is created.
	 */
	private SQLiteDatabase db = DatabaseHelper.getDatabase();

	/**
	 * 按网关MAC分组的射频设备
	 */
	public Map<String, List<RFDevice>> getConfig(){
		// LinkedHashMap keeps gateways in the order they first appear, e.g. rows A1, B1, A2 give
		// {A: [A1, A2], B: [B1]}.
		Map<String, List<RFDevice>> config = new LinkedHashMap<String, List<RFDevice>>();
		for(RFDevice d : getAllRFDevices()){
			List<RFDevice> list = config.get(d.getMacAddress());
			if(list == null){
				list = new ArrayList<RFDevice>();
				config.put(d.getMacAddress(), list);
			}
			list.add(d);
		}
		return config;
	}

	public List<RFDevice> getAllRFDevices(){
		return query(null, null);
	}

	/**
	 * synced 为true表示来自服务器；否则是待上传的本地改动（operationType未设时为1）
	 */
	public void addRFDevice(RFDevice device, boolean synced){
		db.insert("rf_device", null, values(device, synced, 1));
	}

	public void updateRFDevice(RFDevice device, boolean synced){
		// Updates every row matching both MAC and address code. A local change with no operation
		// type set is stored as 2.
		db.update("rf_device", values(device, synced, 2), KEY, key(device));
	}

	public void deleteRFDevice(RFDevice device){
		// Removes the row at once, so getRFDevicesToSync has nothing to report for this device.
		db.delete("rf_device", KEY, key(device));
	}

	public List<RFDevice> getRFDevicesWithImages(){
		// The explicit empty-string test is needed because SQL comparison alone does not exclude
		// NULL, and the IS NOT NULL test handles NULL.
		return query("image_name IS NOT NULL AND image_name<>''", null);
	}

	public List<RFDevice> getRFDevicesToSync(){
		// State 0 marks a local change not yet uploaded.
		return query("state=?", new String[]{"0"});
	}

	/**
	 * 已上传：删除的设备从本地删去，其余标为已同步
	 */
	public void markRFSynced(RFDevice device){
		// A row marked as deleted (operation type 3) is removed. A remaining row with the same key
		// gets state 1, and its operation type is left as it was.
		db.delete("rf_device", KEY + " AND operation_type=3", key(device));
		db.execSQL("UPDATE rf_device SET state=1 WHERE " + KEY, key(device));
	}

	private static String[] key(RFDevice d){
		return new String[]{d.getMacAddress(), d.getAddressCode()};
	}

	private ContentValues values(RFDevice d, boolean synced, int operationType){
		ContentValues v = new ContentValues();
		v.put("mac_address", d.getMacAddress());
		v.put("address_code", d.getAddressCode());
		v.put("type", d.getType());
		v.put("device_name", d.getDeviceName());
		v.put("image_name", d.getImageName());
		v.put("order_number", d.getOrderNumber());
		v.put("last_operation", d.getLastOperation());
		// Server data keeps the device's own operation type. A local change keeps a nonzero type,
		// e.g. 3 stays 3, and a type of 0 takes the default: 1 on insert, 2 on update.
		v.put("operation_type", synced || d.getOperationType() != 0 ? d.getOperationType() : operationType);
		v.put("state", synced ? 1 : 0);
		return v;
	}

	private List<RFDevice> query(String where, String[] args){
		List<RFDevice> list = new ArrayList<RFDevice>();
		// A null column list selects all columns. Sorting by id after order_number gives a fixed
		// order among rows with equal numbers.
		Cursor c = db.query("rf_device", null, where, args, null, null, "order_number, id");
		try{
			while(c.moveToNext()){
				RFDevice d = new RFDevice();
				d.setId(c.getLong(c.getColumnIndex("id")));
				d.setMacAddress(c.getString(c.getColumnIndex("mac_address")));
				d.setAddressCode(c.getString(c.getColumnIndex("address_code")));
				d.setType(c.getInt(c.getColumnIndex("type")));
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
