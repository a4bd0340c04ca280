package com.pelralia.droid.net;

// SKELETON: to be written
public class HttpHelper {
	public String getString(String url) throws java.io.IOException { return null; }
}
