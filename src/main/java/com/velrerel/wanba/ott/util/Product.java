/*
 * Static, process-wide product and device identity values; stb feeds the program request builders
 * in InitData.
 */
package com.velrerel.wanba.ott.util;

public class Product {
	public static String stb;

	public static String macAddr;
	public static String appId;
	public static String appKey;

	public static String packageName;
	public static String versionName;
	public static int versionCode;
	public static String flavor;
}
