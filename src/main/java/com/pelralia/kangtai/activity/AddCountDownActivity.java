/*
 * Binds to NetworkService on creation, keeps a Messenger to it while connected, and on save sends
 * the countdown and closes; the binding is released in onDestroy.
 */
package com.pelralia.kangtai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.pelralia.kangtai.service.NetworkService;
import com.pelralia.kangtai.zhuyu.R;

/**
 * 添加倒计时：选小时、分钟和到时的动作，保存时以 4161（Bundle "mac"、"seconds"、"action"）发给 NetworkService。
 */
public class AddCountDownActivity extends TitleActivity implements ServiceConnection {

	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected.
	 */
	private Messenger serviceMessenger;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_count_down);
		setTitle(R.string.add_count_down);
		hourPicker = (NumberPicker)findViewById(R.id.np_hour);
		// The minimum stays at the NumberPicker default of 0, so hours run 0–23 and minutes 0–59.
		hourPicker.setMaxValue(23);
		minutePicker = (NumberPicker)findViewById(R.id.np_minute);
		minutePicker.setMaxValue(59);
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				save();
			}
		});
		bindService(new Intent(this, NetworkService.class), this, Context.BIND_AUTO_CREATE);
	}

	final void save(){
		Bundle data = new Bundle();
		data.putString("mac", getIntent().getStringExtra("mac"));
		// Total seconds: 1 h 30 min gives 3600 + 1800 = 5400, and the largest possible value is
		// 86340.
		data.putInt("seconds", hourPicker.getValue() * 3600 + minutePicker.getValue() * 60);
		data.putInt("action", ((RadioButton)findViewById(R.id.rb_on)).isChecked() ? 1 : 0);
		try{
			// The Bundle travels as the message obj; a RemoteException is ignored and the screen
			// finishes either way.
			serviceMessenger.send(Message.obtain(null, 4161, data));
		}catch(RemoteException e){
		}
		finish();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service){
		serviceMessenger = new Messenger(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name){
		serviceMessenger = null;
	}

	@Override
	protected void onDestroy(){
		// Unbinds before super.onDestroy so the connection registered in onCreate is released.
		unbindService(this);
		super.onDestroy();
	}

}
