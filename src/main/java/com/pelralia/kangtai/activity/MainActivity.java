package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.content.Intent;

import com.pelralia.kangtai.adapter.RFDeviceAdapter;
import com.pelralia.kangtai.domain.RFDevice;

import java.util.List;
import java.util.Map;

// SKELETON: to be written
public class MainActivity extends Activity {
	boolean editing;
	Map<String, List<RFDevice>> gatewayConfig;
	RFDevice selectedRfDevice;
	RFDeviceAdapter deviceAdapter;
	Intent controlIntent;
	void addDevice(){}
	public void onNetworkChanged(){}
}
