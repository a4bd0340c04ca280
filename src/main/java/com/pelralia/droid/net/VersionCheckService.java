/*
 * Checks for a newer app version and, if one exists, shows an upgrade dialog from the service
 * itself. onStartCommand reads the download class name, package name, version URL, toast flag and
 * theme from the intent extras, looks up the installed versionCode, then runs VersionCheckTask.
 * The task fetches JSON in the background and compares its versionCode with the installed one.
 * Back on the main thread, it shows the dialog, a no-new-version toast or nothing. The dialog's
 * upgrade button hands remoteVersion and downloadServiceClass to UpgradeDialogListener.
 */
package com.pelralia.droid.net;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONObject;

import com.pelralia.droid.ResourceIds;

/**<br>
 * 在子线程中执行版本检测，如果新版本存在，自动显示升级提示<br>
 * 升级对话框
 * 
 */
public class VersionCheckService extends Service{
	
	private int currentVersionCode;
	//从服务器返回数据
	private int latestVersionCode;
	/**
	 * Package-visible so that UpgradeDialogListener can pass it on; the background task sets it
	 * before the dialog can appear.
	 */
	String remoteVersion;
	//是否显示“当前版本没有新版本”的提示
	private boolean showNoNewVersionToast;
	//对话框主题ID
	private int themeId;
	//点击升级按钮，启动的Service类
	Class<?> downloadServiceClass;

    /**
     * 设置升级对话框的外观
     */
    @SuppressLint("NewApi")
	private void showUpgradeDialog(){
    	AlertDialog.Builder builder = null;
    	// The themed Builder constructor exists only from Honeycomb on, and a theme of 0 means the
    	// intent supplied none.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && themeId != 0){
    		builder = new AlertDialog.Builder(getApplicationContext(), themeId);
    	} else {
    		builder = new AlertDialog.Builder(getApplicationContext());
    	}
        builder.setMessage(getResources().getString(ResourceIds.StringRes.bugu_version_found_new));
        //启动下载Service
        builder.setPositiveButton(getResources().getString(ResourceIds.StringRes.bugu_version_upgrade_now), new UpgradeDialogListener(this));
        
        //稍后升级
        builder.setNegativeButton(getResources().getString(ResourceIds.StringRes.bugu_version_next_time), new NextTimeDialogListener(this));
        //创建对话框
        Dialog dialog = builder.create();
        //放在Service中，窗口类型必须为TYPE_SYSTEM_ALERT
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//下载Service类名
		String className = intent.getStringExtra("download");
        try {
        	// If the class is not found, the error is logged, and the null check below skips the
        	// work when no class is set.
        	downloadServiceClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	
		if(downloadServiceClass != null){
			//包名
			String packageName = intent.getStringExtra("package");
			//版本信息地址
			String url = intent.getStringExtra("urlString");
			//是否显示当前版本没有新版本提示信息，默认false，不显示
			showNoNewVersionToast = intent.getBooleanExtra("notification", false);
			//主题
			themeId = intent.getIntExtra("theme", 0);
			//获取本地版本code
			PackageInfo packageInfo = null;
			try {
				packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, e.getMessage(), e);
			}
			// Without package info the task never runs, so neither a dialog nor a toast appears.
			if(packageInfo != null){
				currentVersionCode = packageInfo.versionCode;
				//启动版本检测线程
				new VersionCheckTask().execute(url);
			}
		}
		
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}
	
	/**<br>
	 * 非UI线程，AsyncTask
	 * 
	 */
	class VersionCheckTask extends AsyncTask<String, Void, Boolean>{
		
		/**
		 * Returns null when the request or the parsing fails, so the caller can tell an unknown
		 * result from "no update". Installed 12 with server 13 gives true; installed 12 with
		 * server 12 gives false.
		 */
		protected Boolean checkVersion(String... urlString){
			//从服务器得到版本信息
			try{
				//请求服务器内容
				String data = new HttpHelper().getString(urlString[0]);
				// The response must be a JSON object with an int "versionCode" and a string
				// "versionName"; a missing key throws and the method returns null.
				JSONObject jsonObj = new JSONObject(data);
				latestVersionCode = jsonObj.getInt("versionCode");
				remoteVersion = jsonObj.getString("versionName");
			} catch(Exception e){
				Log.e(TAG, e.getMessage(), e);
				//版本未知：不提示
				return null;
			}
			return currentVersionCode < latestVersionCode;
		}

		@Override
		protected Boolean doInBackground(String... urlString){
			return checkVersion(urlString);
		}
	    
		/**
		 * A null result shows nothing, and false shows the toast only when the "notification"
		 * extra was true.
		 */
		protected void onVersionChecked(Boolean hasNewVersion) {
			if(Boolean.TRUE.equals(hasNewVersion)){
				showUpgradeDialog();
			} else if(hasNewVersion != null && showNoNewVersionToast){
				Toast.makeText(getApplicationContext(), getResources().getString(ResourceIds.StringRes.bugu_version_no_new), Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * onPostExecute runs on the main thread, which showing the dialog and the toast requires.
		 */
		@Override
		protected void onPostExecute(Boolean hasNewVersion){
			onVersionChecked(hasNewVersion);
		}
		
	}

	private static final String TAG = "VersionCheckService";
	
}
