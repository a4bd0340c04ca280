/*
 * Renders bytes as lowercase two-digit hex, with the separator only between bytes: {1, -1} with
 * ":" gives "01:ff", and null gives "".
 */
package com.pelralia.droid.util;

public final class ByteUtil {

	private ByteUtil(){}

	/**
	 * 字节数组转为十六进制字符串，各字节之间以sep分隔
	 */
	public static String bytesToString(byte[] data, String sep){
		if(data == null){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < data.length; i++){
			if(i > 0){
				sb.append(sep);
			}
			// Masking turns byte -1 into 255, so it prints as ff rather than a sign-extended
			// value.
			sb.append(String.format("%02x", data[i] & 0xff));
		}
		return sb.toString();
	}

}
