package com.velrerel.kit.net;

/**
 * Stand-in for the maker's kit (com.velrerel.kit.net), which can't be had: the failure of a
 * request, unchecked so that builders can throw it without declaring it.
 */
public class NetworkException extends RuntimeException {
  public NetworkException(String message) {
    super(message);
  }

  public NetworkException(Throwable cause) {
    super(cause);
  }
}
