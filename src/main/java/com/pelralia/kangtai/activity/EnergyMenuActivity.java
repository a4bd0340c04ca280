package com.pelralia.kangtai.activity;

import android.view.View;
import android.widget.TextView;

// SKELETON: to be written
public class EnergyMenuActivity extends TitleActivity {
	View firstTab, secondTab, thirdTab, fourthTab;
	TextView firstTitle, secondTitle, thirdTitle, fourthTitle;
}
