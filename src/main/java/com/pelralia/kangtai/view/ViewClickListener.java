/*
 * Forwards every click to onViewClick; onClick is final, so subclasses implement only that.
 */
package com.pelralia.kangtai.view;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v){
		onViewClick(v);
	}

	public abstract void onViewClick(View v);

}
