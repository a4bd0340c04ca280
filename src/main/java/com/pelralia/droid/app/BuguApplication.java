/*
 * Application subclass holding app-wide flags; DownloadHandler casts the application context to
 * this type to read the custom toast flag.
 */
package com.pelralia.droid.app;

import android.app.Application;

public class BuguApplication extends Application{
	
	private boolean customToastEnabled = false;
	private boolean loggingEnabled = true;
	
	public boolean isCustomToastEnabled(){
		return customToastEnabled;
	}

}
