package com.pelralia.kangtai.activity;

import android.app.Activity;

// SKELETON: to be written
public class AddCountDownActivity extends Activity {
}
