package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.os.Messenger;
import android.widget.RadioButton;

// SKELETON: to be written
public class EditTimeSwitcherActivity extends Activity {
	RadioButton enableRadio;
	RadioButton disableRadio;
	boolean enabled;
	Messenger serviceMessenger;
	Messenger replyMessenger;
}
