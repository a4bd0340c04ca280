/*
 * Shuts an executor down, waits up to one second, then calls shutdownNow on tasks still running; a
 * null executor is ignored.
 */
package com.pelralia.droid.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtil {

	private ExecutorUtil(){}

	public static void shutdown(ExecutorService executor){
		if(executor == null){
			return;
		}
		executor.shutdown();
		try{
			if(!executor.awaitTermination(1, TimeUnit.SECONDS)){
				executor.shutdownNow();
			}
		}catch(InterruptedException e){
			executor.shutdownNow();
			// Restores the interrupt flag that the interrupted wait cleared.
			Thread.currentThread().interrupt();
		}
	}

}
