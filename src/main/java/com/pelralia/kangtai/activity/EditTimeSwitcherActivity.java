/*
 * Loads a timer through the overridable loadTimer, then fills the time picker, the seven day
 * checkboxes and the action and status radios from it, and binds NetworkService through
 * MessengerServiceConnection. save() rebuilds the timer from the widgets under the same index and
 * sends it. onDestroy sends message 2 with a reply Messenger before unbinding. serviceMessenger
 * and enabled are package-private and not assigned in this class, though save reads both.
 */
package com.pelralia.kangtai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.service.NetworkService;
import com.pelralia.kangtai.util.TimeSwitcherUtils;
import com.pelralia.kangtai.zhuyu.R;

/**
 * 编辑定时器：显示设备的第 useNum 个定时器，保存时换成设备时间以 4114 发给 NetworkService。
 */
public class EditTimeSwitcherActivity extends TitleActivity {
	RadioButton enableRadio;
	RadioButton disableRadio;
	boolean enabled;
	Messenger serviceMessenger;
	/**
	 * Its plain Handler has no handleMessage override, so any reply is dropped.
	 */
	Messenger replyMessenger = new Messenger(new Handler());
	private final MessengerServiceConnection connection = new MessengerServiceConnection(this);
	private TimePicker timePicker;
	private LinearLayout days;
	private RadioButton onRadio;
	private TimeSwitcher timer;

	TimeSwitcher loadTimer(int useNum){
		// useNum counts from 1, so useNum 1 reads list index 0.
		return DeviceDao.getInstance().findByMac(getIntent().getStringExtra("mac")).getTimeSwitchers().get(useNum - 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_switcher);
		setTitle(R.string.edit_timer);
		// Falls back to 1, the first timer, when the extra is missing.
		timer = loadTimer(getIntent().getIntExtra("useNum", 1));

		timePicker = (TimePicker)findViewById(R.id.tp_time);
		timePicker.setIs24HourView(true);
		timePicker.setHour(timer.getHour());
		timePicker.setMinute(timer.getMinute());
		days = (LinearLayout)findViewById(R.id.ll_days);
		// Bit i of repeat sets checkbox i, for i from 0 to 6.
		for(int i = 0; i < 7; i++){
			((CheckBox)days.getChildAt(i)).setChecked(ByteUtils.isBitSet(timer.getRepeat(), i));
		}
		onRadio = (RadioButton)findViewById(R.id.rb_on);
		((RadioGroup)findViewById(R.id.rg_action)).check(timer.getAction() == 1 ? R.id.rb_on : R.id.rb_off);
		enableRadio = (RadioButton)findViewById(R.id.rb_enable);
		disableRadio = (RadioButton)findViewById(R.id.rb_disable);
		RadioGroup status = (RadioGroup)findViewById(R.id.rg_status);
		// Registered before check() so setting the initial status can reach the listener.
		status.setOnCheckedChangeListener(new EditTimeSwitcherCheckListener(this));
		status.check(timer.getStatus() == 1 ? R.id.rb_enable : R.id.rb_disable);
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				save();
			}
		});
		bindService(new Intent(this, NetworkService.class), connection, Context.BIND_AUTO_CREATE);
	}

	final void save(){
		// Eight flags: 0–6 come from the checkboxes and 7 is set when any day is checked, so
		// ticking only boxes 0 and 2 sets flags 0, 2 and 7.
		boolean[] bits = new boolean[8];
		for(int i = 0; i < 7; i++){
			bits[i] = ((CheckBox)days.getChildAt(i)).isChecked();
			bits[7] |= bits[i];  // 第7位：按周重复，见TimeSwitcherUtils
		}
		// Keeps the loaded timer's index so the message refers to the same slot.
		TimeSwitcher clock = new TimeSwitcher(timer.getIndex(), (byte)0, (byte)(onRadio.isChecked() ? 1 : 0),
				(byte)(enabled ? 1 : 0), (byte)timePicker.getHour(), (byte)timePicker.getMinute());
		clock.setRepeat(bits);
		Bundle data = new Bundle();
		data.putString("mac", getIntent().getStringExtra("mac"));
		data.putParcelable("time_switcher", TimeSwitcherUtils.toDeviceTime(clock));
		try{
			// A RemoteException is swallowed and the screen closes anyway.
			serviceMessenger.send(Message.obtain(null, 4114, data));
		}catch(RemoteException e){
		}
		finish();
	}

	@Override
	protected void onDestroy(){
		// Sent only while a messenger exists, and before unbindService so the binding is still
		// live.
		if(serviceMessenger != null){
			try{
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			}catch(RemoteException e){
			}
		}
		unbindService(connection);
		super.onDestroy();
	}

}
