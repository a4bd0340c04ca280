/*
 * Closes a possibly null Closeable, swallowing only IOException so cleanup code needs no
 * try/catch.
 */
package com.pelralia.droid.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

	private IoUtils(){}

	public static void closeQuietly(Closeable c){
		if(c != null){
			try{
				c.close();
			}catch(IOException e){
			}
		}
	}

}
