/*
 * Drives the login, sign-up, password-change and host-setting screens against a local CloudServer
 * seeded from accounts_seed.json. Each test then checks which screen opens next or which tip is
 * toasted. setUp gives every test a fresh server, and start points ServerConfig.baseUrl at it, so
 * the screens' requests go there until a test overwrites that field. The helpers are used in
 * order: type fills and clicks a new login screen, then expectMain or expectToast waits for the
 * outcome.
 */
package com.pelralia.kangtai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;

import com.pelralia.kangtai.AppHost;
import com.pelralia.kangtai.MyApplication;
import com.pelralia.kangtai.b.ConfigProvider;
import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.prefs.ImageDirectory;
import com.pelralia.kangtai.util.ServerConfig;
import com.pelralia.kangtai.zhuyu.R;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		// Granted before any screen is built; type waits for the login button to be enabled before
		// it types anything.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
				Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		server = start(0);
	}

	@After
	public void tearDown(){
		server.stop();
	}

	/**
	 * setUp passes port 0. The URL is read back from the server, not built here, and stored in
	 * ServerConfig.baseUrl so the app's requests reach this instance.
	 */
	private CloudServer start(int port) throws Exception {
		CloudServer s = new CloudServer(port, new File(getClass().getResource("/accounts_seed.json").toURI()));
		s.start();
		ServerConfig.baseUrl = s.getBaseUrl();
		return s;
	}

	/**
	 * Builds a new LoginActivity on each call and fills both fields. button is either the login or
	 * the sign-up button; the activity is returned so the caller can wait on it.
	 */
	private LoginActivity type(String user, String password, int button) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.waitFor("permissions", 2000, () -> a.findViewById(R.id.btn_login).isEnabled());
		((EditText)a.findViewById(R.id.username_edit)).setText(user);
		((EditText)a.findViewById(R.id.password_edit)).setText(password);
		// Clears earlier toasts so that expectToast can only match one raised by this click.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		return a;
	}

	private void expectMain(Activity a) throws Exception {
		// Waits up to 15 s for the login screen to finish, then checks that the last intent it
		// started names MainActivity.
		AppHost.waitFor("main screen", 15000, () -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private void expectToast(int id) throws Exception {
		AppHost.waitFor("toast", 15000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seededUserLogsInAndGetsHisDevices() throws Exception {
		expectMain(type("ann", "secret", R.id.btn_login));
		Map<String, List<RFDevice>> config = new ConfigProvider().getConfig();
		assertEquals(1, config.size());
		List<RFDevice> rf = config.get("AC:CF:23:00:00:01");
		assertEquals("台灯", rf.get(0).getDeviceName());
		assertEquals("风扇", rf.get(1).getDeviceName());
		for(RFDevice d : rf){
			assertEquals(1, d.getState());
			// After login, each device's image file must already exist in the image directory with
			// some content.
			assertTrue(new File(new ImageDirectory().getDirectory(), d.getImageName()).length() > 0);
		}
	}

	@Test
	public void wrongPasswordAndUnreachableServerShowTheirTips() throws Exception {
		type("ann", "wrong", R.id.btn_login);
		expectToast(R.string.tip_login_fail);
		// Opening and at once closing a ServerSocket yields a local port with nothing listening,
		// so the next login cannot connect at all.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ServerConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
		type("ann", "secret", R.id.btn_login);
		expectToast(R.string.tip_connect_server_fail);
	}

	@Test
	public void signUpThenLogIn() throws Exception {
		expectMain(type("carl", "pw1", R.id.btn_signup));
		expectMain(type("carl", "pw1", R.id.btn_login));
		// Signing up under the seeded name ann is answered with the login-fail tip, not the main
		// screen.
		type("ann", "other", R.id.btn_signup);
		expectToast(R.string.tip_login_fail);
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		expectMain(type("ann", "secret", R.id.btn_login));
		ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		((EditText)f.findViewById(R.id.new_password_edit)).setText("fresh");
		f.findViewById(R.id.btn_change).performClick();
		// The change request is answered with a dialog, and its positive button closes the
		// password screen.
		AppHost.waitFor("next step", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor("screen closed", 2000, () -> f.isFinishing());
		type("ann", "secret", R.id.btn_login);
		expectToast(R.string.tip_login_fail);
		expectMain(type("ann", "fresh", R.id.btn_login));
	}

	@Test
	public void savedHostIsWhereTheNextTaskGoes() throws Exception {
		TestSetActivity t = Robolectric.buildActivity(TestSetActivity.class).setup().get();
		EditText host = (EditText)t.findViewById(R.id.host_edit);
		host.setText("");
		t.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入IP地址", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		server.stop();
		server = start(18080);
		// A dead port here proves that the save itself rewrites baseUrl.
		ServerConfig.baseUrl = "http://127.0.0.1:1";
		host.setText("127.0.0.1");
		t.findViewById(R.id.btn_save).performClick();
		assertTrue(t.isFinishing());
		assertEquals("http://127.0.0.1:18080", ServerConfig.baseUrl);
		expectMain(type("ann", "secret", R.id.btn_login));
		// the next start, with the same preferences, goes to the saved host
		ServerConfig.baseUrl = "http://127.0.0.1:1";
		((MyApplication)app).onCreate();
		expectMain(type("ann", "secret", R.id.btn_login));
	}

}
