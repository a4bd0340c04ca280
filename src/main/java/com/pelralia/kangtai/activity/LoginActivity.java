package com.pelralia.kangtai.activity;

import android.app.Activity;

// SKELETON: to be written
public class LoginActivity extends Activity {
	void hideProgress(){}
	void onConnected(){}
	void goToMain(){}
	void onPermissionGranted(){}
	void onPermissionDenied(){}
}
