package com.pelralia.kangtai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelralia.kangtai.domain.RFDevice;

// SKELETON: to be written
public class RFDeviceAdapter extends BaseAdapter {
	public RFDevice getRfDevice(int position){ return null; }
	public int getCount(){ return 0; }
	public Object getItem(int position){ return null; }
	public long getItemId(int position){ return position; }
	public View getView(int position, View convertView, ViewGroup parent){ return null; }
}
