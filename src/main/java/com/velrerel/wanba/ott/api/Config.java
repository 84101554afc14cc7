/*
 * Holds the three API host strings and the flags that resolveApi reads to pick the scheme and
 * host. dev is checked before debug.
 */
package com.velrerel.wanba.ott.api;

public class Config {

  public static final String RELEASE_API_HOST = "203.0.113.14:8062/api";
  public static final String PREVIEW_API_HOST = "203.0.113.7:8087/api";
  public static final String DEV_API_HOST = "192.168.31.133:8002";
    public static boolean debug=false;
    public static boolean dev=false;
    public static boolean isHttps=false;
}
