/*
 * Shows the inherited device control screen and sets its title to the name of the RFDevice passed
 * in the "rfDevice" Intent extra.
 */
package com.pelralia.kangtai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.zhuyu.R;

/**
 * 射频设备的控制界面：其网关（WiFi设备）的定时器和倒计时，标题为射频设备的名字。
 */
public class RFDeviceControlActivity extends DeviceControlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is set only after super.onCreate. If the extra is missing, the cast yields
		// null and getDeviceName throws a NullPointerException.
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.title)).setText(((RFDevice)getIntent().getSerializableExtra("rfDevice")).getDeviceName());
	}

}
