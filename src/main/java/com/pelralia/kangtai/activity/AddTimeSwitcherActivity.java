/*
 * Reuses the timer editor but supplies a new timer set to the current hour and minute instead of
 * loading a stored one.
 */
package com.pelralia.kangtai.activity;

import android.os.Bundle;
import android.view.View;

import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.zhuyu.R;

import java.util.Calendar;

/**
 * 添加定时器：编辑界面，从现在时刻的一个新定时器（编号 useNum-1，启用）开始。
 */
public class AddTimeSwitcherActivity extends EditTimeSwitcherActivity {

	@Override
	TimeSwitcher loadTimer(int useNum){
		Calendar now = Calendar.getInstance();
		return new TimeSwitcher((byte)(useNum - 1), (byte)0, (byte)1, (byte)1,
				(byte)now.get(Calendar.HOUR_OF_DAY), (byte)now.get(Calendar.MINUTE));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_timer);
		// Hidden only after super.onCreate has checked the enable radio for status 1, so the user
		// cannot choose disabled here.
		findViewById(R.id.rg_status).setVisibility(View.GONE);
	}

}
