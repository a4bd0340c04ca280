package com.pelralia.kangtai.activity;

import android.app.Activity;

// SKELETON: to be written
public class ForgetPasswordActivity extends Activity {
	void hideProgress(){}
	void showNextStep(){}
}
