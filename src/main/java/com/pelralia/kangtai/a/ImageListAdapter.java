/*
 * Grid adapter that renders the list it was given by reference, so bitmaps the caller adds to that
 * list show up after a refresh.
 */
package com.pelralia.kangtai.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelralia.kangtai.zhuyu.R;

import java.util.List;

/**
 * 图标列表，最后一项是“添加图片”，选中的一项加底色
 */
public class ImageListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Bitmap> bitmaps;
	/**
	 * Starts at 0, so the first icon is highlighted until setSelected is called; setSelected
	 * itself does not redraw.
	 */
	private int selected;
	
	public ImageListAdapter(Context context, List<Bitmap> bitmaps){
		this.context = context;
		this.bitmaps = bitmaps;
	}
	
	public int getSelected(){
		return selected;
	}
	
	public void setSelected(int position){
		selected = position;
	}
	
	/**
	 * 新图片放在“添加图片”之前
	 */
	public void addBitmap(Bitmap bitmap){
		// Needs at least one entry; with 14 entries the bitmap goes to index 13 and the add tile
		// shifts to 14.
		bitmaps.add(bitmaps.size() - 1, bitmap);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount(){
		return bitmaps.size();
	}
	
	@Override
	public Object getItem(int position){
		return bitmaps.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ImageView view = (ImageView)convertView;
		if(view == null){
			view = new ImageView(context);
			view.setId(R.id.iv_image);
			view.setPadding(6, 6, 6, 6);
		}
		view.setImageBitmap(bitmaps.get(position));
		// Set on every bind, reused views included, so a recycled view never keeps a stale
		// highlight.
		view.setBackgroundColor(position == selected ? context.getResources().getColor(R.color.shallow_blue) : Color.TRANSPARENT);
		return view;
	}
	
}
