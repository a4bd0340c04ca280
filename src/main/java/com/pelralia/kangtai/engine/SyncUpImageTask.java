/*
 * Uploads at most one queued image per run. It takes the next record from ImageUploadStore, posts
 * the matching file from the image directory as a multipart form with the account credentials, and
 * marks the record uploaded on success. A record whose file is gone is marked as well, so it
 * leaves the queue without an upload. An application-wide flag, cleared in the finally block,
 * keeps runs from overlapping.
 */
package com.pelralia.kangtai.engine;

import android.content.Context;
import android.util.Log;

import com.pelralia.droid.util.FileNameUtil;
import com.pelralia.kangtai.MyApplication;
import com.pelralia.kangtai.b.ImageUploadStore;
import com.pelralia.kangtai.domain.ImageRecord;
import com.pelralia.kangtai.prefs.ImageDirectory;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class SyncUpImageTask extends BaseHttpTask {
	
	private PreferenceHelper accountStore;
	
	public SyncUpImageTask(Context context){
		accountStore = new PreferenceHelper(context);
	}

	@Override
	public void run() {
		
		if( MyApplication.getInstance().isImageSyncing() ){
			//prevent thread add repeatedly
			return;
		}
		else{
			MyApplication.getInstance().setImageSyncing(true);
		}
		
		try{
			ImageUploadStore store = new ImageUploadStore();
			ImageRecord record = store.getNextImage();
			// An empty queue or a record without a file name ends the run. The finally block still
			// clears the flag, and the nameless record is left unmarked.
			if( record==null ){
				return;
			}
			String imageName = record.getFileName();
			if( FileNameUtil.isEmpty(imageName) ){
				return;
			}
			File directory = new ImageDirectory().getDirectory();
			File file = new File(directory, imageName);
			if( file.exists() ){
				MultipartEntity entity = new MultipartEntity();
				Charset charset = Charset.forName("UTF-8");
				try {
					entity.addPart("accessKey", new StringBody("YOUR_ACCESS_KEY", charset));
					entity.addPart("username", new StringBody(accountStore.getUsername(), charset));
					entity.addPart("password", new StringBody(accountStore.getPassword(), charset));
					entity.addPart("imageName", new StringBody(imageName, charset));
				} 
				catch (UnsupportedEncodingException e) {
					Log.e("SyncUpImageTask", e.getMessage(), e);
				}
				FileBody fileBody = new FileBody(file);
				entity.addPart("file", fileBody);
                Log.d("SyncUpImageTask", "fileBody"+fileBody);
				String url = ServerConfig.baseUrl + "/device/image/upload";
				// A failed or throwing post leaves success false, so the record is not marked and
				// stays queued.
				boolean success = false;
				try {
					success = post(url, entity);
				} 
				catch (Exception e) {
					Log.e("SyncUpImageTask", e.getMessage(), e);
				}
				if( success ){
					//uploaded successfully, remove it from the queue
					store.markUploaded(record);
				}
			}
			else{
				//remove not existing file
				store.markUploaded(record);
			}
		}
		finally{
			MyApplication.getInstance().setImageSyncing(false);
		}		
	}

}
