/*
 * Base screen for picking an icon from a grid of bitmaps, where the last cell opens a chooser for
 * adding a new image. A new image goes through the platform crop action as an iconSize square, and
 * the cropped bitmap is appended to the adapter. Subclasses implement save and can call
 * saveChosenImage or saveDefaultImage, which write the selected bitmap as a PNG into the image
 * directory and return its file name. The camera output file survives recreation through the saved
 * instance state.
 */
package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pelralia.droid.util.FileNameUtil;
import com.pelralia.droid.util.IoUtils;
import com.pelralia.kangtai.a.ImageListAdapter;
import com.pelralia.kangtai.prefs.ImageDirectory;
import com.pelralia.kangtai.zhuyu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public abstract class ImagePickerActivity extends Activity {
	
	/**
	 * Grid adapter; its selected index chooses which entry of bitmaps gets saved.
	 */
	protected ImageListAdapter imageAdapter;
	/**
	 * Backing list for the grid; its last entry is treated as the add-image cell.
	 */
	protected List<Bitmap> bitmaps;
	/**
	 * Null until the user taps an image; while it is null, both save methods use bitmap 0.
	 */
	protected ImageView selectedView;
	protected Resources resources;
	
	/**
	 * Camera output file cropped on request 2; kept across recreation under tempFilePath.
	 */
	protected File tempFile;
	
	/**
	 * Crop output edge in pixels, read from R.dimen.icon_size in onCreate.
	 */
	protected int iconSize;
	

	
	/**
	 * Single-choice list from R.array.choose_image with nothing preselected (-1); the pick is
	 * handled by ImageChoiceClickListener.
	 */
	private void showChoiceDialog(){
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)  
		.setSingleChoiceItems(resources.getStringArray(R.array.choose_image), -1, new ImageChoiceClickListener(this))  
		.show();
	}
	
	/**
	 * Requests a 1:1 crop of iconSize by iconSize returned inline as data, so the result arrives
	 * in onActivityResult as request 3.
	 */
	private void cropImage(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", iconSize);
        intent.putExtra("outputY", iconSize); 
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, 3);
	}
	
	protected String saveChosenImage(){
		String fileName;
		FileOutputStream out = null;
		if(selectedView != null){
			File dir = new ImageDirectory().getDirectory();
			int position = imageAdapter.getSelected();
			Bitmap bitmap = bitmaps.get(position);
			// Indices 0 to 12 get fixed names, e.g. position 4 becomes 4.png; later ones, such as
			// added crops, get a random UUID name.
			if(position<13){
				fileName = position+".png";
			}else{
				fileName = UUID.randomUUID().toString() + ".png";
			}
			File iconFile = new File(dir, fileName);
			// An existing file with that name is kept and not rewritten, so each fixed name is
			// written once.
			if(!iconFile.exists()){
				try{
					out = new FileOutputStream(iconFile);
			        // PNG is lossless, so the quality value of 100 has no effect.
			        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
				}catch(FileNotFoundException e){
					Log.e("ImagePickerActivity", e.getMessage(), e);
				}finally{
					IoUtils.closeQuietly(out);
				}
			}
		}else{
			File dir = new ImageDirectory().getDirectory();
			// No image tapped yet, so bitmap 0 is saved as 0.png.
			int position = 0;
			Bitmap bitmap = bitmaps.get(position);
			fileName = position+".png";
			File iconFile = new File(dir, fileName);
			if(!iconFile.exists()){
				try{
					out = new FileOutputStream(iconFile);
			        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
				}catch(FileNotFoundException e){
					Log.e("ImagePickerActivity", e.getMessage(), e);
				}finally{
					IoUtils.closeQuietly(out);
				}
			}
		}
		
        return fileName;
	}
	
	protected String saveDefaultImage(){
		String fileName;
		FileOutputStream out = null;
		if(selectedView != null){
			File dir = new ImageDirectory().getDirectory();
			int position = imageAdapter.getSelected();
			Bitmap bitmap = bitmaps.get(position);
			// Same scheme shifted by 13: positions 0 to 7 become 13.png to 20.png, e.g. position 2
			// is saved as 15.png.
			if(position<8){
				fileName = (position+13)+".png";
			}else{
				fileName = UUID.randomUUID().toString() + ".png";
			}
			File iconFile = new File(dir, fileName);
			if(!iconFile.exists()){
				try{
					out = new FileOutputStream(iconFile);
			        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
				}catch(FileNotFoundException e){
					Log.e("ImagePickerActivity", e.getMessage(), e);
				}finally{
					IoUtils.closeQuietly(out);
				}
			}
		}else{
			File dir = new ImageDirectory().getDirectory();
			int position = 0;
			Bitmap bitmap = bitmaps.get(position);
			// No image tapped yet, so bitmap 0 is saved under 13.png, the name position 0 gets in
			// this scheme.
			fileName = "13.png";
			File iconFile = new File(dir, fileName);
			if(!iconFile.exists()){
				try{
					out = new FileOutputStream(iconFile);
			        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
				}catch(FileNotFoundException e){
					Log.e("ImagePickerActivity", e.getMessage(), e);
				}finally{
					IoUtils.closeQuietly(out);
				}
			}
		}
		
        return fileName;
	}
	
	public abstract void save(View view);
	
	/**
	 * Cancel and back both close the screen without writing anything.
	 */
	public void cancel(View view){
		finish();
	}
	
	public void goBack(View view){
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 crops the camera's temp file once a photo was taken, request 1 crops the gallery
		// Uri, and request 3 receives the crop result.
		if(requestCode == 2){
			if(tempFile != null && resultCode == RESULT_OK){
				cropImage(Uri.fromFile(tempFile));
			}
		}else if(requestCode == 1){
			if(data != null){
				cropImage(data.getData());
			}
		}else if(requestCode == 3){
			// Only a bitmap returned inline under the extra key data is used; any other result is
			// dropped.
			if(data != null){
				Bundle extras = data.getExtras();
				if(extras != null){
					Bitmap pic = extras.getParcelable("data");
					if(pic != null){
						imageAdapter.addBitmap(pic);
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources and iconSize are set here, before any dialog or crop request reads them.
		resources = getResources();
		iconSize = resources.getDimensionPixelSize(R.dimen.icon_size);
	}



	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			String path = savedInstanceState.getString("tempFilePath");
			if(!FileNameUtil.isEmpty(path)){
				tempFile = new File(path);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(tempFile != null){
			outState.putString("tempFilePath", tempFile.getAbsolutePath());
		}
	}

	protected class ImageItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position == bitmaps.size() - 1){  //最后一个是“添加图片”按钮
				showChoiceDialog();
			}else{  //选中指定的图片
				// Storing the tapped view switches both save methods from bitmap 0 to the
				// adapter's selected index.
				selectedView = (ImageView)view.findViewById(R.id.iv_image);
				imageAdapter.setSelected(position);
				imageAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
}
