/*
 * Robolectric tests of the shared library pieces the app uses: version checking, APK download and
 * install, the custom toast and the symmetric cipher. The network tests start a CloudServer from a
 * temporary JSON seed, point ServerConfig.baseUrl at it and drive the services by hand, then poll
 * with AppHost.waitFor because results arrive after the service calls return. tearDown stops
 * whichever server a test started.
 */
package com.pelralia.droid;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import cloud.CloudServer;

import com.pelralia.droid.net.SymmetricCipher;
import com.pelralia.droid.net.VersionCheckService;
import com.pelralia.droid.widget.CustomToast;
import com.pelralia.kangtai.service.AppDownloadService;
import com.pelralia.kangtai.util.ServerConfig;

import static com.pelralia.kangtai.AppHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Served as zhuyu-1.1.apk by the seeded server and compared byte for byte with the downloaded
	 * file.
	 */
	static final byte[] APK = "zhuyu apk 1.1".getBytes(StandardCharsets.UTF_8);

	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
	CloudServer server;

	void startServer(int versionCode) throws Exception {
		File seed = File.createTempFile("seed", ".json");
		// The seed sets the remote versionCode and lists one file, its bytes in Base64.
		Files.write(seed.toPath(), ("{\"version\":{\"versionCode\":" + versionCode + ",\"versionName\":\"1.1\"},"
				+ "\"files\":{\"zhuyu-1.1.apk\":\"" + Base64.getEncoder().encodeToString(APK) + "\"}}").getBytes(StandardCharsets.UTF_8));
		server = new CloudServer(0, seed);
		server.start();
		// Only baseUrl is replaced, which is what AppDownloadService and the version URL below
		// read.
		ServerConfig.baseUrl = server.getBaseUrl();
	}

	/** 同LoginActivity启动版本检测 */
	void checkVersion(boolean notification){
		Intent intent = new Intent(app, VersionCheckService.class).putExtra("download", AppDownloadService.class.getName())
				.putExtra("package", app.getPackageName()).putExtra("urlString", ServerConfig.baseUrl + "/api/app/version")
				.putExtra("notification", notification);
		// Creates the service and delivers one start command with startId 1.
		Robolectric.buildService(VersionCheckService.class, intent).create().startCommand(0, 1);
	}

	@After
	public void tearDown(){
		// Tests that never call startServer leave this null.
		if(server != null){
			server.stop();
		}
	}

	@Test
	public void newVersionIsDownloadedAndInstalled() throws Exception {
		// Remote code 2 is newer than 1, which the same-version test treats as current.
		startServer(2);
		checkVersion(false);
		waitFor("upgrade dialog", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Peeks first so the wait does not consume the intent read on the next line.
		waitFor("download started", 1000, () -> shadowOf(app).peekNextStartedService() != null);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(AppDownloadService.class.getName(), download.getComponent().getClassName());

		// Robolectric only records started services, so the download service is run here with the
		// recorded intent.
		Robolectric.buildService(AppDownloadService.class, download).create().startCommand(0, 1);
		// One notification right after the start; its removal is the sign the download ended.
		assertEquals(1, shadowOf(nm).size());
		waitFor("download finished", 5000, () -> shadowOf(nm).size() == 0);
		// setSaveDir("zhuyu") puts the file under external storage with the server's file name.
		File apk = new File(Environment.getExternalStorageDirectory(), "zhuyu/zhuyu-1.1.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// The install step starts an activity whose data is the saved file's URI.
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void sameVersionShowsNoNewToast() throws Exception {
		startServer(1);
		checkVersion(true);
		waitFor("no-new toast", 5000, () -> app.getString(ResourceIds.StringRes.bugu_version_no_new).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingFileShowsFailToast() throws Exception {
		startServer(2);
		// Version 9.9 has no file in the seed, so the download must fail, leaving no notification
		// and no saved file.
		Intent download = new Intent(app, AppDownloadService.class).putExtra("remoteVersion", "9.9");
		Robolectric.buildService(AppDownloadService.class, download).create().startCommand(0, 1);
		waitFor("fail toast", 5000, () -> app.getString(ResourceIds.StringRes.bugu_download_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shadowOf(nm).size());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "zhuyu/zhuyu-9.9.apk").exists());
	}

	@Test
	public void customToastShowsText(){
		CustomToast.makeText(app, "已开启", Toast.LENGTH_SHORT).show();
		TextView text = (TextView)ShadowToast.getLatestToast().getView().findViewById(ResourceIds.IdRes.bugu_pad_toast_text);
		assertEquals("已开启", text.getText().toString());
	}

	@Test
	public void cipherRoundTrip(){
		// Both are 16 bytes long, the sizes AES-128 in CBC mode takes.
		byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
		byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
		byte[] plain = "开关 on".getBytes(StandardCharsets.UTF_8);
		SymmetricCipher cipher = new SymmetricCipher("AES", "CBC/PKCS5Padding");
		byte[] encrypted = cipher.encrypt(plain, key, iv);
		assertFalse(Arrays.equals(plain, encrypted));
		assertArrayEquals(plain, cipher.decrypt(encrypted, key, iv));
		// a key or IV of the wrong length is refused, not replaced by the previous key and mode
		assertThrows(IllegalArgumentException.class, () -> cipher.encrypt(plain, Arrays.copyOf(key, 15), iv));
		assertThrows(IllegalArgumentException.class, () -> cipher.decrypt(encrypted, key, Arrays.copyOf(iv, 15)));
	}

}
