package com.pelralia.kangtai.a;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: to be written
public class ImageListAdapter extends BaseAdapter {
	public int getSelected(){ return 0; }
	public void setSelected(int position){}
	public void addBitmap(Bitmap bitmap){}
	public int getCount(){ return 0; }
	public Object getItem(int position){ return null; }
	public long getItemId(int position){ return position; }
	public View getView(int position, View convertView, ViewGroup parent){ return null; }
}
