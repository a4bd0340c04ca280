/*
 * A first-in, first-out queue of image file names in image_upload. addImage appends a name.
 * getNextImage reads the row with the smallest id, and it keeps returning the same image until
 * markUploaded deletes that row.
 */
package com.pelralia.kangtai.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelralia.kangtai.domain.ImageRecord;

/**
 * 等待上传的图片队列，先进先出
 */
public class ImageUploadStore {

	private SQLiteDatabase db = DatabaseHelper.getDatabase();

	/**
	 * 队列为空时返回null
	 */
	public ImageRecord getNextImage(){
		// Sorts by id with a limit of "1". Columns 0 and 1 are id and file_name, in the order the
		// table was created.
		Cursor c = db.query("image_upload", null, null, null, null, null, "id", "1");
		try{
			return c.moveToNext() ? new ImageRecord(c.getLong(0), c.getString(1)) : null;
		}finally{
			c.close();
		}
	}

	public void addImage(String fileName){
		ContentValues v = new ContentValues();
		v.put("file_name", fileName);
		db.insert("image_upload", null, v);
	}

	public void markUploaded(ImageRecord record){
		// Deletes by id only, so deleting the same record twice has no further effect.
		db.delete("image_upload", "id=?", new String[]{String.valueOf(record.getId())});
	}

}
