/*
 * Turns the download thread's messages into UI work on the handler's thread: 0 means the file is
 * saved, 1 means the progress changed and 2 means the download failed. It reads and writes the
 * service's package-visible notification fields directly, so it depends on onStartCommand having
 * created them first. The success branch and the failure branch both cancel the notification and
 * stop the service.
 */
package com.pelralia.droid.net;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import com.pelralia.droid.ResourceIds;
import com.pelralia.droid.app.BuguApplication;
import com.pelralia.droid.widget.CustomToast;

class DownloadHandler extends Handler {
	
	final DownloadFileService service;
	
	DownloadHandler(DownloadFileService service){
		super();
		this.service = service;
	}

    @Override
    public void handleMessage(Message msg) {
        if(msg != null){
            switch(msg.what){
                // On success, the installer opens if installOnFinish is set; otherwise a
                // completion toast appears, custom or standard depending on the application flag.
                case 0:
                    //取消通知
                	service.notificationManager.cancel(1415926);

                    if(service.isInstallOnFinish()){
                        service.installApk((File)msg.obj, service);
                    } else {
                        //普通提示
                        if(((BuguApplication)service.getApplicationContext()).isCustomToastEnabled()){
                            CustomToast.makeText(service, service.getResources().getString(ResourceIds.StringRes.bugu_download_finish), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(service, service.getResources().getString(ResourceIds.StringRes.bugu_download_finish), Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                    //停止后台Service
                    service.stopSelf();
                    break;
                    
                    
                case 1:
                	service.notificationView.setImageViewResource(ResourceIds.IdRes.bugu_download_image, service.iconRes);
                	// The text is the percent prefix plus the number, so progress 35 produces the
                	// prefix followed by "35%".
                	service.notificationView.setTextViewText(ResourceIds.IdRes.bugu_download_text, service.getResources().getString(ResourceIds.StringRes.bugu_download_percent) + service.progress + "%");
                	service.notificationView.setProgressBar(ResourceIds.IdRes.bugu_download_progress, 100, service.progress, false);
                	service.notification.contentView = service.notificationView;
                	// Posting again under the same ID replaces the current notification instead of
                	// adding a second one.
                	service.notificationManager.notify(1415926, service.notification);
                	break;
                case 2:
                    //显示错误信息
                    Toast.makeText(service, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                    service.notificationManager.cancel(1415926);
                    service.stopSelf();
                    break;
            }
        }
        
    }
}
