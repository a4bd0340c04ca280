/*
 * Sets up the inherited download service to fetch one APK from the cloud server and install it.
 */
package com.pelralia.kangtai.service;

import android.content.Intent;

import com.pelralia.droid.net.DownloadFileService;
import com.pelralia.kangtai.util.ServerConfig;

/**
 * 下载新版本安装包，下载完成后启动安装
 */
public class AppDownloadService extends DownloadFileService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// remoteVersion "1.1" gives baseUrl + "/download/zhuyu-1.1.apk".
		setUrl(ServerConfig.baseUrl + "/download/zhuyu-" + intent.getStringExtra("remoteVersion") + ".apk");
		setSaveDir("zhuyu");
		setInstallOnFinish(true);
		return super.onStartCommand(intent, flags, startId);
	}

}
