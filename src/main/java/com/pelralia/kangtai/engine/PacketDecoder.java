package com.pelralia.kangtai.engine;

import java.util.Map;

// SKELETON: to be written
public final class PacketDecoder {
	public static Map<String, Object> decode(byte[] data){ return null; }
}
