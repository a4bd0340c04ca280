/*
 * Reads and writes one bit of a byte, with bit 0 the lowest; setBit(0, 2, true) returns 4.
 */
package com.pelralia.droid.util;

public final class ByteUtils {

	private ByteUtils(){}

	public static boolean isBitSet(byte b, int bit){
		return (b & (1 << bit)) != 0;
	}

	public static byte setBit(byte b, int bit, boolean value){
		return (byte)(value ? (b | (1 << bit)) : (b & ~(1 << bit)));
	}

}
