package com.pelralia.kangtai.b;

import com.pelralia.kangtai.domain.ImageRecord;

// SKELETON: to be written
public class ImageUploadStore {
	public ImageRecord getNextImage(){ return null; }
	public void addImage(String fileName){}
	public void markUploaded(ImageRecord record){}
}
