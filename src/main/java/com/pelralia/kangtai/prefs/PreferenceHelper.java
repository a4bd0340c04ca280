/*
 * Wraps two SharedPreferences files. "WiFi Socket" holds the login name, the password and
 * arbitrary strings and booleans, and "file_setting" holds an electricity price and its unit.
 * Static boolean accessors take a Context on each call, while instance methods use the Context
 * given to the constructor. Every write uses commit(), so it finishes before the method returns.
 */
package com.pelralia.kangtai.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelralia.droid.util.FileNameUtil;

public class PreferenceHelper {
	
	private Context context;
	
	public PreferenceHelper(Context context){
		this.context = context;
	}
	
	public static Boolean getBoolean(Context context, String name) {
    	// Starts as false so a missing key, or missing preferences, yields false instead of null.
    	Boolean val = false;
    	
    	SharedPreferences prefs = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
        if(prefs != null){
        	if(prefs.contains(name)){
        		val = prefs.getBoolean(name, false);
        	}
        }
        return val;
    }
	
	public static void setBoolean(Context context, String name, Boolean value) {
    	SharedPreferences prefs = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
        if(prefs != null){
            prefs.edit().putBoolean(name, value).commit();
        }
    }
	
	/**
	 * 用户名
	 */
	public String getUsername(){
		SharedPreferences pref = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
		// Null when no username has been saved.
		return pref.getString("username", null);
	}
	
	public void savePrice(float price, int priceUnit){
		SharedPreferences settings = context.getSharedPreferences("file_setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Price and unit go into one commit so they are stored together.
		editor.putFloat("PRICE", price);
		editor.putInt("PRICE_UNIT", priceUnit);
		editor.commit();
	}
	
	public void setUsername(String username){
		SharedPreferences settings = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("username", username);
		editor.commit();
	}
	
	/**
	 * Keys share the file with username and password, so the key "password" here writes a value
	 * without the encoding setPassword applies.
	 */
	public void setString(String key,String value){
		SharedPreferences settings = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key,value);
		editor.commit();
	}

	/**
	 * 密码
	 */
	public String getPassword(){
		SharedPreferences pref = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
		return pref.getString("password", null);
	}
	
	public void setPassword(String password){
		SharedPreferences settings = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Stored encoded, and getPassword returns this encoded form unchanged.
		editor.putString("password", FileNameUtil.encode(password));
		editor.commit();
	}
	
	/**
	 * 电价
	 */
	public float getPrice(){
		SharedPreferences pref = context.getSharedPreferences("file_setting", Context.MODE_PRIVATE);
		// Returns 0 when no price has been saved.
		return pref.getFloat("PRICE", 0);
	}
	
	public String getString(String key){
		SharedPreferences pref = context.getSharedPreferences("WiFi Socket", Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}
	
	public int getPriceUnit(){
		SharedPreferences settings = context.getSharedPreferences("file_setting", Context.MODE_PRIVATE);
		// Returns 0 when no unit has been saved.
		return settings.getInt("PRICE_UNIT", 0);
	}

}
