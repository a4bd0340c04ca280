package com.pelralia.kangtai.activity;

import android.os.Handler;

import com.pelralia.kangtai.domain.Device;

// SKELETON: to be written
public class DeviceControlActivity extends BaseActivity {
	public Device device;
	public boolean isEditing;
	public void enterEditMode(){}
	public void exitEditMode(){}
	public void dismissProgress(){}
	public void setHandler(Handler handler){}
	public void onCountDownShown(){}
	public void onCountDownHidden(){}
}
