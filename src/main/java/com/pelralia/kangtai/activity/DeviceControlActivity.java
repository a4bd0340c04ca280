/*
 * Hosts three fragments for one device, the countdown, the timer list and the timer panel, added
 * in a single transaction. Button clicks go to those fragments or open EnergyMenuActivity. Edit
 * mode is tracked in isEditing and shown by the edit bar, and leaving it also resets the timer
 * panel. The remaining public methods let callers toggle edit mode, hide the progress view and
 * relabel the countdown button.
 */
package com.pelralia.kangtai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.fragment.CountDownFragment;
import com.pelralia.kangtai.fragment.TimerFragment;
import com.pelralia.kangtai.fragment.TimerPanelFragment;
import com.pelralia.kangtai.zhuyu.R;

/**
 * 设备控制界面：倒计时、定时器列表和定时器面板；长按定时器进入编辑模式（删除、取消）。
 */
public class DeviceControlActivity extends BaseActivity implements View.OnClickListener {

	public Device device;
	public boolean isEditing;
	public TimerFragment timerFragment;
	private CountDownFragment countDownFragment;
	private TimerPanelFragment timerPanelFragment;
	private View editBar;
	private Button countDownButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_control);
		// The extra must be present, because its device name is read at once for the title.
		device = (Device)getIntent().getSerializableExtra("wifiDevice");
		((TextView)findViewById(R.id.title)).setText(device.getDeviceName());
		editBar = findViewById(R.id.edit_bar);
		countDownButton = (Button)findViewById(R.id.btn_add_countdown);
		countDownButton.setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_add_timer).setOnClickListener(this);
		findViewById(R.id.btn_energy).setOnClickListener(this);
		timerFragment = new TimerFragment();
		countDownFragment = new CountDownFragment();
		timerPanelFragment = new TimerPanelFragment();
		// One commit adds all three, so they attach together.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.countdown_frame, countDownFragment)
				.add(R.id.timer_frame, timerFragment)
				.add(R.id.panel_frame, timerPanelFragment)
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_delete:
				// Edit mode ends only when clearSelection(true, true) returns true; otherwise the
				// bar stays visible.
				if (timerFragment.clearSelection(true, true)) {
					exitEditMode();
				}
				break;
			case R.id.btn_cancel:
				// Cancel leaves edit mode whatever clearSelection returns.
				timerFragment.clearSelection(false, true);
				exitEditMode();
				break;
			case R.id.btn_add_timer:
				timerFragment.addTimer();
				break;
			case R.id.btn_add_countdown:
				countDownFragment.onAddClick();
				break;
			case R.id.btn_energy:
				// Only the MAC is passed on; EnergyMenuActivity reads it as the extra "mac".
				startActivity(new Intent(this, EnergyMenuActivity.class).putExtra("mac", device.getMacAddress()));
				break;
			default:
				break;
		}
	}

	public void enterEditMode() {
		isEditing = true;
		editBar.setVisibility(View.VISIBLE);
	}

	public void exitEditMode() {
		isEditing = false;
		editBar.setVisibility(View.GONE);
		// Leaving edit mode also resets the panel fragment; entering it does not touch the panel.
		timerPanelFragment.exitEditMode();
	}

	public void dismissProgress() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	/**
	 * TimerServiceConnection hands over the timer list's handler; the list re-queries by itself, so the
	 * screen has nothing to post to it.
	 */
	public void setHandler(Handler handler) {
	}

	// With a countdown the button deletes it (CountDownFragment.onAddClick asks first).
	public void onCountDownShown() {
		countDownButton.setText(R.string.lan_delete_countdown);
	}

	public void onCountDownHidden() {
		// Puts back the add label once no countdown is shown.
		countDownButton.setText(R.string.lan_add_countdown);
	}

}
