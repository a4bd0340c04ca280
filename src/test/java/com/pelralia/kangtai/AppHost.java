package com.pelralia.kangtai;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import com.pelralia.kangtai.service.NetworkService;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does for the app under Robolectric: Robolectric hands a bound service's
 * binder to bindService only when told, so the host creates NetworkService and registers it.
 */
public final class AppHost {

	private static ServiceController<NetworkService> network;

	private AppHost(){}

	public static NetworkService startNetworkService(){
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, NetworkService.class);
		network = Robolectric.buildService(NetworkService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class),
				network.get().onBind(intent));
		return network.get();
	}

	public static void stopNetworkService(){
		if(network != null){
			network.destroy();
			network = null;
		}
	}

	/**
	 * Runs the main looper, its clock following real time, until the condition holds.
	 */
	public static void waitFor(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while(true){
			ShadowLooper.idleMainLooper();
			if(Boolean.TRUE.equals(condition.call())){
				return;
			}
			if(System.currentTimeMillis() > end){
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

}
