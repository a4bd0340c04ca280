package com.pelralia.kangtai.activity;

import android.view.View;

// SKELETON: to be written
public class AddRFDeviceActivity extends ImagePickerActivity {
	@Override
	public void save(View view){}
}
