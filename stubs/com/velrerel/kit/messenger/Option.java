package com.velrerel.kit.messenger;

/**
 * Stand-in for the maker's push channel (com.velrerel.kit.messenger), which can't be had: who
 * subscribes. device is the set-top box whose letters are fetched.
 */
public class Option {
  public String appId;
  public String appKey;
  public String group;
  public String device;
}
