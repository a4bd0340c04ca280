package com.pelralia.kangtai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.fragment.TimerFragment;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written
public class TimerAdapter extends BaseAdapter {
	public TimerAdapter(List<TimeSwitcher> timers, TimerFragment fragment){}
	public void setTimers(List<TimeSwitcher> timers){}
	public List<TimeSwitcher> getTimers(){ return null; }
	public ArrayList<TimeSwitcher> getSelectedTimers(){ return null; }
	public void removeTimers(List<TimeSwitcher> timers){}
	public void setNormalMode(boolean normal){}
	public int getTimerCount(){ return 0; }
	public int getNextUseNum(){ return 1; }
	public int getCount(){ return 0; }
	public Object getItem(int position){ return null; }
	public long getItemId(int position){ return position; }
	public View getView(int position, View convertView, ViewGroup parent){ return null; }
}
