/*
 * Base activity that wraps each subclass layout in a shared title bar: onCreate installs
 * title_layout, and the overridden setContentView inflates the subclass layout into its body
 * frame. Back presses and the return button both go through handleBack, which finishes by default.
 */
package com.pelralia.kangtai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelralia.kangtai.view.ViewClickListener;
import com.pelralia.kangtai.zhuyu.R;

public class TitleActivity extends BaseActivity{
	
	private ImageButton returnButton;
	private ImageButton rightButton;
	private TextView titleView;
	
	private FrameLayout body;
	
	private void bindViews(){
		body = (FrameLayout)findViewById(R.id.body);
		returnButton = (ImageButton)findViewById(R.id.btn_return);
		rightButton = (ImageButton)findViewById(R.id.btn_right);
		titleView = (TextView)findViewById(R.id.title);
	}
	
	private void bindListeners(){
		returnButton.setOnClickListener(new TitleBackClickListener(this));
	}
	
	@Override
	public void handleBack(){
		finish();
	}
	
	public void showBackButton(){
		returnButton.setVisibility(View.VISIBLE);
	}
	
	public void setRightButton(int resId, ViewClickListener listener){
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(resId);
		rightButton.setOnClickListener(listener);
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the parent version directly, because the override below inflates into body, which
		// bindViews has not found yet.
		super.setContentView(R.layout.title_layout);
		bindViews();
		bindListeners();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Needs body bound in onCreate, so subclasses call this only after super.onCreate; the
		// layout is added inside the frame under the title bar.
		getLayoutInflater().inflate(layoutResID, body, true);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}
	
}
