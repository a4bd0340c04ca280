/*
 * Immutable id and file name of one queued image. ImageUploadStore.markUploaded deletes the row by
 * this id.
 */
package com.pelralia.kangtai.domain;

/**
 * 等待上传的图片
 */
public class ImageRecord {

	private long id;
	private String fileName;

	public ImageRecord(long id, String fileName){
		this.id = id;
		this.fileName = fileName;
	}

	public long getId(){ return id; }
	public String getFileName(){ return fileName; }

}
