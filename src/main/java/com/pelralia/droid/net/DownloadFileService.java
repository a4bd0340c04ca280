/*
 * Downloads one file over HTTP into a folder under external storage on a worker thread and shows
 * its progress in a status bar notification. onStartCommand builds the notification and starts
 * DownloadRunnable. The runnable sends messages to DownloadHandler, which updates the notification
 * and, at the end, either opens the package installer or shows a toast, then stops the service.
 * The URL and save folder are read by the runnable without checks, so the setters must run before
 * the service starts. The class is abstract, so a subclass is what gets started.
 */
package com.pelralia.droid.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.pelralia.droid.ResourceIds;
import com.pelralia.droid.util.FileNameUtil;
import com.pelralia.droid.util.IoUtils;

/**<br>
 * 类名称：DownloadFileService<br>
 * Service提供后台下载<br>
 * Service只是后台默默工作,不会自动创建线程<br>
 * onStartCommand内建立线程,开始下载文件<br>
 * 删除掉已存在的同名文件<br>
 * 状态栏通知显示下载进度
 * 
 */
public abstract class DownloadFileService extends Service {
	
	private String url;
	private String fileName;
	/**
	 * Path relative to the external storage root; the runnable creates it with mkdirs when it does
	 * not exist.
	 */
	private String saveDir;//必须，否则无法保存
	
	//状态栏通知
	Notification notification;
	/**
	 * Shared with DownloadHandler, which refills and re-posts it; onStartCommand creates it, so no
	 * message can be handled before that.
	 */
	RemoteViews notificationView;
	//通知管理器
	NotificationManager notificationManager;
	//进度条百分比
	int progress = 0;
	//图标
	int iconRes;
	
	//是否已下载完成，自动启动安装程序
	private boolean installOnFinish;
	
	/**
	 * Created during construction, so it binds to the looper of the thread that builds the service
	 * and its messages run there, not on the download thread.
	 */
	private Handler handler = new  DownloadHandler(this);
	
	/**
	 * Opens the file through an ACTION_VIEW intent with the APK MIME type; FLAG_ACTIVITY_NEW_TASK
	 * is required because the context is a service, not an activity.
	 */
	final void installApk(File apkFile, Context context){
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(install); 
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void setInstallOnFinish(boolean installOnFinish){
		this.installOnFinish = installOnFinish;
	}
	
	public boolean isInstallOnFinish(){
		return installOnFinish;
	}
	
	public void setSaveDir(String saveDir){
		this.saveDir = saveDir;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only the started form of the service is supported; binding throws.
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//开始状态栏一直显示下载进度
		notificationView = new RemoteViews(getPackageName(), ResourceIds.LayoutRes.bugu_download);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getResources().getString(ResourceIds.StringRes.bugu_download_ticker);
		notification.when = System.currentTimeMillis();
		notification.contentView = notificationView;
		notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// DownloadHandler uses the same ID 1415926 to update and cancel this notification, so the
		// two must match.
		notificationManager.notify(1415926, notification);
		//开始下载的时候
		handler.sendEmptyMessage(1);
		//启动线程
		new Thread(new DownloadRunnable()).start();
		return START_STICKY;
	}
	
	class DownloadRunnable implements Runnable{

		@Override
		public void run(){
			InputStream in = null;
			File external = Environment.getExternalStorageDirectory();
			//如果目录不存在，创建
			File dir = new File(external, saveDir);
			if(!dir.exists()){
				dir.mkdirs();
			}
			//如果文件没有指定名称，在路径中取
			if(FileNameUtil.isEmpty(fileName)){
				fileName = FileNameUtil.getFileName(url);
			}
			//删除原文件
			File download = new File(external, saveDir + "/" + fileName);
			if(download.exists()){
				download.delete();
			}
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
            FileOutputStream out = null;
			try{
				HttpResponse response = client.execute(get);//响应时间较长，要放在子线程中
				// Any status other than 200 goes to the catch block, so the user gets the failure
				// toast instead of a saved error body.
				if(response.getStatusLine().getStatusCode() != 200) throw new IOException("HTTP " + response.getStatusLine());
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();//获得文件长度，在下载进度计时中要用到这个参数
				in = entity.getContent();
				//开始下载
				download.createNewFile();
				out = new FileOutputStream(download);
				byte[] b = new byte[1024];
				int k = 0;
				long downloaded = 0;
				while((k=in.read(b))!=-1){//读到-1说明读完了
					out.write(b, 0, k);
					downloaded += k;
					//设置进度
					int p = (int)(((double)downloaded / length) * 100);
					// A progress message is sent only after the percentage rises by at least 5.
					// With length 1,000,000 and progress 10, the next update fires when downloaded
					// reaches 150,000, which gives p = 15.
					int diff = p - progress;
					if(diff >= 5){
						// Written on the worker thread and read by the handler when it builds the
						// notification text.
						progress = p;
						//更新UI
						handler.sendEmptyMessage(1);
					}
				}
				//然后关闭
				out.flush();
				out.close();
				in.close();
				//下载完毕的Message
				Message msg = handler.obtainMessage(0, download);
				// Message 0 carries the saved File as obj, which the handler passes to installApk.
				handler.sendMessage(msg);
			} catch(IOException e){
                Log.e(TAG, e.getMessage(), e);
                //下载失败
                Message msg = handler.obtainMessage(2, getResources().getString(ResourceIds.StringRes.bugu_download_fail));
                // Message 2 carries the failure text as obj, which the handler shows in a toast.
                handler.sendMessage(msg);
			} finally{
                // Runs on both paths, so streams left open by an exception are closed too; on
                // success they were already closed above.
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(in);
                
                //释放连接所有资源，包括连接池
                client.getConnectionManager().shutdown();
			}

		}

	}
	
	private static final String TAG = "DownloadFileService";
	
}
