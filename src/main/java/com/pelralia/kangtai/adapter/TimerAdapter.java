/*
 * List adapter over its own copy of a device's timers. Each row shows the time, the weekdays
 * decoded from the repeat bits, and the on/off action. It also shows either the enable switch
 * (normal mode) or a select box (edit mode). Toggling the switch writes the timer's status and
 * asks the TimerFragment to save it. Toggling the box only marks the timer, and getSelectedTimers
 * and removeTimers then act on those marks.
 */
package com.pelralia.kangtai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.fragment.TimerFragment;
import com.pelralia.kangtai.zhuyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器列表：时间、重复的星期、开/关动作和启用开关；编辑模式下每行显示选择框。
 */
public class TimerAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	/**
	 * A private copy, so removeTimers and reordering do not touch the caller's list, while the
	 * TimeSwitcher objects themselves are shared.
	 */
	private List<TimeSwitcher> timers;
	private final TimerFragment fragment;
	/**
	 * True shows the status switch, false shows the select box.
	 */
	private boolean normalMode = true;

	public TimerAdapter(List<TimeSwitcher> timers, TimerFragment fragment){
		this.timers = new ArrayList<TimeSwitcher>(timers);
		this.fragment = fragment;
	}

	public void setTimers(List<TimeSwitcher> timers){
		this.timers = new ArrayList<TimeSwitcher>(timers);
		notifyDataSetChanged();
	}

	public List<TimeSwitcher> getTimers(){
		// Returns the internal list itself, not a copy.
		return timers;
	}

	public ArrayList<TimeSwitcher> getSelectedTimers(){
		ArrayList<TimeSwitcher> selected = new ArrayList<TimeSwitcher>();
		for(TimeSwitcher t : timers){
			if(t.isSelected()){
				selected.add(t);
			}
		}
		return selected;
	}

	public void removeTimers(List<TimeSwitcher> list){
		// TimeSwitcher does not override equals, so removeAll matches by identity and needs the
		// same objects, such as those from getSelectedTimers.
		timers.removeAll(list);
		notifyDataSetChanged();
	}

	public void setNormalMode(boolean normal){
		normalMode = normal;
		notifyDataSetChanged();
	}

	public int getTimerCount(){
		return timers.size();
	}

	/**
	 * 最小的未用序号+1（index 从0开始，useNum 从1开始）
	 */
	public int getNextUseNum(){
		// Finds the smallest index not in use, e.g. indexes {0, 1, 3} stop at 2 and return 3. An
		// empty list returns 1.
		int index = 0;
		while(contains(index)){
			index++;
		}
		return index + 1;
	}

	private boolean contains(int index){
		for(TimeSwitcher t : timers){
			if(t.getIndex() == index){
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount(){
		return timers.size();
	}

	@Override
	public Object getItem(int position){
		return timers.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.timer_item, parent, false);
		TimeSwitcher timer = timers.get(position);
		((TextView)view.findViewById(R.id.tv_time)).setText(String.format("%02d:%02d", timer.getHour(), timer.getMinute()));
		String[] weekdays = parent.getContext().getResources().getStringArray(R.array.lan_weekdays);
		StringBuilder repeat = new StringBuilder();
		// Only bits 0 to 6 are read, so bit 7 does not affect the text, and lan_weekdays needs at
		// least seven entries. When no bit is set, the text is lan_once.
		for(int day = 0; day < 7; day++){
			if(ByteUtils.isBitSet(timer.getRepeat(), day)){
				repeat.append(weekdays[day]).append(' ');
			}
		}
		((TextView)view.findViewById(R.id.tv_repeat)).setText(repeat.length() > 0 ? repeat.toString().trim() : parent.getContext().getString(R.string.lan_once));
		String[] states = parent.getContext().getResources().getStringArray(R.array.switch_state);
		((TextView)view.findViewById(R.id.tv_action)).setText(timer.getAction() == 1 ? states[0] : states[1]);
		// Both controls are bound on every row, and the mode decides which one is visible.
		bind((CompoundButton)view.findViewById(R.id.sw_status), timer, timer.getStatus() == 1, normalMode);
		bind((CheckBox)view.findViewById(R.id.cb_select), timer, timer.isSelected(), !normalMode);
		return view;
	}

	private void bind(CompoundButton button, TimeSwitcher timer, boolean checked, boolean shown){
		// The listener is removed before setChecked, so filling a recycled row does not fire
		// onCheckedChanged for the previous timer and save it again. The tag is updated so later
		// user toggles reach this row's timer.
		button.setOnCheckedChangeListener(null);
		button.setTag(timer);
		button.setChecked(checked);
		button.setVisibility(shown ? View.VISIBLE : View.GONE);
		button.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked){
		TimeSwitcher timer = (TimeSwitcher)button.getTag();
		// Any button other than cb_select is treated as the status switch.
		if(button.getId() == R.id.cb_select){
			timer.setSelected(checked);
		}else{
			timer.setStatus((byte)(checked ? 1 : 0));
			// Each user toggle of the switch is saved immediately.
			fragment.saveTimer(timer);
		}
	}

}
