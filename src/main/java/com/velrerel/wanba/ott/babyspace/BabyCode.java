/*
 * Holds one request code and two result codes as integer constants.
 */
package com.velrerel.wanba.ott.babyspace;

public final class BabyCode {
  public static final int REQUEST_CODE_PREVIEW = 1001;
  public static final int RESULT_CODE_NORMAL = 100;
  public static final int RESULT_CODE_REFRESH = 200;
}
