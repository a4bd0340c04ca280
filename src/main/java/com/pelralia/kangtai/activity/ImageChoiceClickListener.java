/*
 * Handles the photo-source dialog: item 0 launches the camera, any other index opens the gallery
 * picker, and the dialog is dismissed after either launch.
 */
package com.pelralia.kangtai.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择图片来源：0 拍照（请求2，照片写入tempFile），1 从相册选择（请求1）
 */
class ImageChoiceClickListener implements DialogInterface.OnClickListener {
	
	final ImagePickerActivity activity;
	
	ImageChoiceClickListener(ImagePickerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		if(which == 0){
			// Stored on the activity before launching, so it holds the output path when the result
			// returns; the fixed name means each capture replaces the last.
			activity.tempFile = new File(activity.getExternalCacheDir(), "camera.jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.tempFile));
			activity.startActivityForResult(intent, 2);
		}else{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 1);
		}
		dialog.dismiss();
	}
	
}
