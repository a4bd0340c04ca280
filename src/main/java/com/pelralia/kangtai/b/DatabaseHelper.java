/*
 * Opens the local SQLite database "kangtai.db" at version 1 and creates its three tables the first
 * time it is opened. The stores and TransactionManager reach it through getDatabase. That method
 * keeps one helper per application object, so they share one connection while that object stays
 * the same.
 */
package com.pelralia.kangtai.b;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelralia.kangtai.MyApplication;

/**
 * 本地数据库：WiFi设备、射频设备、待上传的图片。state 1 表示与服务器同步，operation_type 1 添加、2 修改、3 删除。
 */
class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	private final MyApplication app;

	private DatabaseHelper(MyApplication app){
		super(app, "kangtai.db", null, 1);
		this.app = app;
	}

	/**
	 * 各存储和事务共用同一个数据库（应用对象换了就重新打开）
	 */
	static synchronized SQLiteDatabase getDatabase(){
		MyApplication app = MyApplication.getInstance();
		// The check uses object identity, so a different MyApplication instance gets a new helper.
		if(instance == null || instance.app != app){
			instance = new DatabaseHelper(app);
		}
		// The first call opens the database and runs onCreate when the file is new. Later calls
		// return the same open handle.
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		// These column names must match the ones used in the stores' values and query methods.
		db.execSQL("CREATE TABLE wifi_device (id INTEGER PRIMARY KEY AUTOINCREMENT, mac_address TEXT, company_code TEXT,"
				+ " device_type TEXT, auth_code TEXT, device_name TEXT, image_name TEXT, order_number INTEGER,"
				+ " last_operation INTEGER, operation_type INTEGER, state INTEGER)");
		db.execSQL("CREATE TABLE rf_device (id INTEGER PRIMARY KEY AUTOINCREMENT, mac_address TEXT, address_code TEXT,"
				+ " type INTEGER, device_name TEXT, image_name TEXT, order_number INTEGER,"
				+ " last_operation INTEGER, operation_type INTEGER, state INTEGER)");
		db.execSQL("CREATE TABLE image_upload (id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT)");
	}

	/**
	 * Does nothing. SQLiteOpenHelper calls it only when the version passed to the constructor is
	 * higher than the stored one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	}

}
