/*
 * Gives the images folder under the app's internal files directory, creating missing folders
 * first.
 */
package com.pelralia.kangtai.prefs;

import java.io.File;

import com.pelralia.kangtai.MyApplication;

/**
 * 设备图片所在的目录
 */
public class ImageDirectory {

	public File getDirectory(){
		File dir = new File(MyApplication.getInstance().getFilesDir(), "images");
		if(!dir.exists()){
			dir.mkdirs();
		}
		return dir;
	}

}
