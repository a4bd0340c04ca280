/*
 * List adapter that shows an icon and a name for each RF device. MainActivity replaces the whole
 * list through setDevices on every resume, and item ids are simply row positions.
 */
package com.pelralia.kangtai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.prefs.ImageDirectory;
import com.pelralia.kangtai.zhuyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的射频设备列表：图标和名称
 */
public class RFDeviceAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Starts empty, so getCount is 0 until setDevices is called.
	 */
	private List<RFDevice> devices = new ArrayList<RFDevice>();
	
	public RFDeviceAdapter(Context context){
		this.context = context;
	}
	
	public void setDevices(List<RFDevice> devices){
		// The caller's list is kept as given, not copied.
		this.devices = devices;
		notifyDataSetChanged();
	}
	
	public RFDevice getRfDevice(int position){
		return devices.get(position);
	}
	
	@Override
	public int getCount(){
		return devices.size();
	}
	
	@Override
	public Object getItem(int position){
		return devices.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if(convertView == null){
			// A recycled row is reused, and a new one is inflated only when none is supplied.
			convertView = LayoutInflater.from(context).inflate(R.layout.rf_device_item, parent, false);
		}
		RFDevice device = devices.get(position);
		// 图片不存在时不显示图标
		String path = new ImageDirectory().getDirectory() + "/" + device.getImageName();
		((ImageView)convertView.findViewById(R.id.iv_icon)).setImageDrawable(Drawable.createFromPath(path));
		((TextView)convertView.findViewById(R.id.tv_name)).setText(device.getDeviceName());
		return convertView;
	}
	
}
