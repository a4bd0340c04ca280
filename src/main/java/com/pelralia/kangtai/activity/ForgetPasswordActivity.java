/*
 * Shows a progress bar and starts ChangePasswordTask on a new thread with the typed password and a
 * ForgetPasswordHandler holding this activity; hideProgress and showNextStep are not called in
 * this class.
 */
package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.pelralia.kangtai.engine.ChangePasswordTask;
import com.pelralia.kangtai.zhuyu.R;

/**
 * 为已保存的账号设置新密码
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private EditText passwordEdit;
	private ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		passwordEdit = (EditText)findViewById(R.id.new_password_edit);
		progress = (ProgressBar)findViewById(R.id.progress);
		findViewById(R.id.btn_change).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btn_change uses this listener, so no id check is needed; each click starts another
		// thread.
		progress.setVisibility(View.VISIBLE);
		String password = passwordEdit.getText().toString();
		new Thread(new ChangePasswordTask(this, new ForgetPasswordHandler(this), password)).start();
	}

	void hideProgress(){
		progress.setVisibility(View.GONE);
	}

	void showNextStep(){
		// Not cancelable, so only the confirm button's ForgetPasswordCloseListener closes it.
		new AlertDialog.Builder(this).setMessage(R.string.password_changed).setCancelable(false)
				.setPositiveButton(R.string.confirm, new ForgetPasswordCloseListener(this)).show();
	}

}
