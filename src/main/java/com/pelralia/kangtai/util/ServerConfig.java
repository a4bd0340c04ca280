/*
 * Holds the cloud server's host and the two strings built from it.
 */
package com.pelralia.kangtai.util;

/**
 * 云服务器地址。TestSetActivity保存的主机经setHost改写这三个值，各任务读取baseUrl。
 */
public final class ServerConfig {

	private ServerConfig(){}

	public static String host = "127.0.0.1";
	public static String address = host + ":18080";
	public static String baseUrl = "http://" + address;

	/**
	 * 改为给定主机上的服务器（端口18080）
	 */
	public static void setHost(String host){
		// Keeps all three consistent; assigning baseUrl alone, as the tests do, leaves host and
		// address unchanged.
		ServerConfig.host = host;
		address = host + ":18080";
		baseUrl = "http://" + address;
	}

}
