/*
 * Wires four buttons, asks for nine permissions through Dexter with a LoginPermissionListener, and
 * starts VersionCheckService with download, package, version URL and notification extras. Login
 * and sign-up first save the typed account to PreferenceHelper and show progress, then run their
 * task on a new thread with the shared LoginHandler. onConnected, goToMain, hideProgress and the
 * permission callbacks are package-private and not called in this class. A denied permission sets
 * a flag that makes onDestroy post a ProcessKillRunnable.
 */
package com.pelralia.kangtai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.karumi.dexter.Dexter;
import com.pelralia.droid.net.VersionCheckService;
import com.pelralia.droid.util.FileNameUtil;
import com.pelralia.kangtai.engine.LoginTask;
import com.pelralia.kangtai.engine.SignUpTask;
import com.pelralia.kangtai.engine.SyncDownTask;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.service.AppDownloadService;
import com.pelralia.kangtai.util.ServerConfig;
import com.pelralia.kangtai.zhuyu.R;

/**
 * 登录界面：登录、注册，进入忘记密码和服务器地址设置。权限全部允许后才能登录。
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button signUpButton;
	private ProgressBar progress;

	/**
	 * One handler shared by LoginTask, SignUpTask and SyncDownTask.
	 */
	private LoginHandler handler;
	// 权限被拒绝，界面关闭后结束进程
	private boolean permissionDenied;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		usernameEdit = (EditText)findViewById(R.id.username_edit);
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		loginButton = (Button)findViewById(R.id.btn_login);
		signUpButton = (Button)findViewById(R.id.btn_signup);
		progress = (ProgressBar)findViewById(R.id.progress);
		loginButton.setOnClickListener(this);
		signUpButton.setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
		findViewById(R.id.btn_host).setOnClickListener(this);
		handler = new LoginHandler(this);

		// 与LoginPermissionListener计数的9个一致
		Dexter.withActivity(this).withPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
				.withListener(new LoginPermissionListener(this)).check();

		// The version URL is built from ServerConfig.baseUrl as it stands when onCreate runs.
		startService(new Intent(this, VersionCheckService.class).putExtra("download", AppDownloadService.class.getName())
				.putExtra("package", getPackageName()).putExtra("urlString", ServerConfig.baseUrl + "/api/app/version")
				.putExtra("notification", false));
	}

	@Override
	public void onClick(View v) {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		switch(v.getId()){
		case R.id.btn_login:
			save(username, password);
			// LoginTask gets no credentials, only this activity, so save() has to run first.
			new Thread(new LoginTask(this, handler)).start();
			break;
		case R.id.btn_signup:
			save(username, password);
			// Sign-up sends the username and the 32-character MD5 hex of the password directly.
			new Thread(new SignUpTask(handler, username, FileNameUtil.encode(password))).start();
			break;
		case R.id.btn_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.btn_host:
			startActivity(new Intent(this, TestSetActivity.class));
			break;
		}
	}

	/**
	 * 保存账号（密码编码后保存），之后的任务都用它
	 */
	private void save(String username, String password){
		PreferenceHelper prefs = new PreferenceHelper(this);
		prefs.setUsername(username);
		prefs.setPassword(password);
		// Login and sign-up both turn progress on through this call.
		progress.setVisibility(View.VISIBLE);
	}

	void hideProgress(){
		progress.setVisibility(View.GONE);
	}

	/**
	 * 已登录（或已注册），同步设备，完成后进入主界面
	 */
	void onConnected(){
		// Sync runs on a new thread with the same handler as login.
		new Thread(new SyncDownTask(this, handler)).start();
	}

	void goToMain(){
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes this screen, so Back from MainActivity does not return to login.
		finish();
	}

	void onPermissionGranted(){
		// The only place in this class that enables the login and sign-up buttons.
		loginButton.setEnabled(true);
		signUpButton.setEnabled(true);
	}

	void onPermissionDenied(){
		permissionDenied = true;
		// Not cancelable, so only the confirm button's LoginCloseListener closes it.
		new AlertDialog.Builder(this).setTitle(R.string.kindli_reminder).setMessage(R.string.TS_请检查应用权限)
				.setCancelable(false).setPositiveButton(R.string.confirm, new LoginCloseListener(this)).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(permissionDenied){
			// Posted after super.onDestroy, so the kill runs on a later turn of the main loop
			// rather than during destruction.
			new Handler().post(new ProcessKillRunnable(this));
		}
	}

}
