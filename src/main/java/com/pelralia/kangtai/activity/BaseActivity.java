/*
 * Support FragmentActivity base; handleBack() finishes the activity unless a subclass overrides
 * it.
 */
package com.pelralia.kangtai.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	public void handleBack(){
		finish();
	}

}
