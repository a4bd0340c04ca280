/*
 * Builds a Toast whose view is inflated from the bugu_pad_toast layout, with the given text placed
 * in its bugu_pad_toast_text TextView. Callers use the static makeText, which sets the view and
 * duration on a plain Toast.
 */
package com.pelralia.droid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.droid.ResourceIds;

public class CustomToast extends Toast{

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast result = new Toast(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so layout parameters on the layout's root view are not
		// applied.
		View v = inflater.inflate(ResourceIds.LayoutRes.bugu_pad_toast, null);
		TextView tv = (TextView)v.findViewById(ResourceIds.IdRes.bugu_pad_toast_text);
		tv.setText(text);
		
		result.setView(v);
		result.setDuration(duration);

		return result;
	}
	
	protected CustomToast() {
		super(null);
	}

}
