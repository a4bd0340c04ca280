/*
 * Starts the app the way a launcher would, checks that its first screen is the login form, and
 * saves a picture of it.
 */
package com.pelralia.kangtai;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.pelralia.kangtai.activity.LoginActivity;
import com.pelralia.kangtai.util.ServerConfig;
import com.pelralia.kangtai.zhuyu.R;

import java.io.File;
import java.io.FileOutputStream;

import cloud.CloudServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the cloud stand-in on 127.0.0.1, the manifest's launcher activity, target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startShowsLoginScreen() throws Exception {
		// A seed file can be named with -Dseed; without it the server gets null.
		String seed = System.getProperty("seed");
		CloudServer server = new CloudServer(0, seed == null ? null : new File(seed));
		server.start();
		try{
			ServerConfig.baseUrl = server.getBaseUrl();
			Application app = RuntimeEnvironment.getApplication();
			// Granted up front so the launcher activity's permission checks pass without prompts.
			shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
					Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION);
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The class comes from the manifest's launch intent, so the assertion below checks the
			// manifest, not a hard-coded choice.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// setup has run create through resume; the enabled login button is the sign the
			// permission check finished.
			AppHost.waitFor("permissions checked", 5000, () -> activity.findViewById(R.id.btn_login).isEnabled());

			assertTrue(activity instanceof LoginActivity);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.username_edit).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.password_edit).getVisibility());
			View root = activity.getWindow().getDecorView();
			// NATIVE graphics mode makes draw produce real pixels at the decor view's laid-out
			// size.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Relative to the working directory; target must already exist or FileOutputStream
			// throws.
			File png = new File("target/start.png");
			try(FileOutputStream out = new FileOutputStream(png)){
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			assertTrue(png.length() > 0);
		}finally{
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

}
