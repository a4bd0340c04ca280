package com.pelralia.kangtai.activity;

import android.content.DialogInterface;

// SKELETON: to be written
class ImageChoiceClickListener implements DialogInterface.OnClickListener {
	final ImagePickerActivity activity;
	ImageChoiceClickListener(ImagePickerActivity activity){ this.activity = activity; }
	@Override
	public void onClick(DialogInterface dialog, int which){}
}
