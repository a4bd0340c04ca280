/*
 * String helpers: null and blank checks, the last segment of a URL path, and the MD5 hex digest
 * used for passwords.
 */
package com.pelralia.droid.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名与字符串工具
 */
public final class FileNameUtil {

	private FileNameUtil(){}

	public static boolean isEmpty(String s){
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s){
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 取URL路径的最后一段作为文件名
	 */
	public static String getFileName(String url){
		if(isEmpty(url)){
			return url;
		}
		String path = url;
		int query = path.indexOf('?');
		if(query >= 0){
			path = path.substring(0, query);
		}
		// The query is cut first, so "a/b.png?x=1" gives "b.png"; with no slash the whole string
		// comes back, and a trailing slash gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 密码保存和发送的形式：UTF-8字节的MD5，小写十六进制
	 */
	public static String encode(String password){
		if(password == null){
			return null;
		}
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// An empty separator yields 32 hex characters; checked exceptions are rethrown
			// unchecked so callers declare nothing.
			return ByteUtil.bytesToString(md.digest(password.getBytes("UTF-8")), "");
		}catch(NoSuchAlgorithmException e){
			throw new IllegalStateException(e);
		}catch(java.io.UnsupportedEncodingException e){
			throw new IllegalStateException(e);
		}
	}

}
