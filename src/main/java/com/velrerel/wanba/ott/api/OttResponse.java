/*
 * Parses an API reply: a top-level JSON object whose "resultCode", "message" and "data" keys fill
 * an OttResult. Unknown keys are skipped. Subclasses read "data" by overriding
 * onResolveResultData. isOk() treats only code 1 as success.
 */
package com.velrerel.wanba.ott.api;

import android.util.JsonReader;
import android.util.JsonToken;

import com.squareup.okhttp.Response;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;

import java.io.IOException;
import java.io.Reader;

/**
 * Response for API call
 *
 */
public class OttResponse extends DefaultResponse {
  public static final int RESPONSE_CODE_OK = 1;

  public OttResponse(DefaultRequest request, Response okRes) {
    super(request, okRes);
  }

  /**
   * The cast assumes the request's builder produced an OttResult, which OttApiBuilder.result()
   * guarantees.
   */
  @Override public OttResult result() {
    return (OttResult) super.result();
  }
  public static class OttResult extends ResponseResult {
    private int mCode;
    private String mMessage;

    /**
     * Keys can come in any order. If "resultCode" is missing, mCode stays 0, and isOk() is false.
     */
    @Override public void resolve(Reader dataReader) {
      JsonReader jsonReader = new JsonReader(dataReader);
      try {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
          String token = jsonReader.nextName();
          if (token.equals("resultCode")) {
            mCode = jsonReader.nextInt();
          } else if (token.equals("message") && jsonReader.peek() != JsonToken.NULL) {
            mMessage = jsonReader.nextString();
          } else if (token.equals("data")) {
            // An override that returns true must consume the whole "data" value itself. Otherwise
            // the reader is left inside that value and the next nextName fails.
            if (!resolveResultData(jsonReader)) {
              jsonReader.skipValue();
            }
          } else {
            jsonReader.skipValue();
          }
        }
        jsonReader.endObject();
      } catch (IOException e) {
        // On a parse error, the fields read so far are kept, but the code goes back to 0: a cut
        // or malformed reply is no success.
        e.printStackTrace();
        mCode = 0;
      }
    }

    public int code() {
      return mCode;
    }

    public boolean isOk() {
      return mCode == RESPONSE_CODE_OK;
    }

    public String message() {
      return mMessage;
    }

    protected boolean resolveResultData(JsonReader jsonReader) throws IOException {
      return onResolveResultData(jsonReader);
    }

    protected boolean onResolveResultData(JsonReader jsonReader) throws IOException {
      return false; // Do not resolve data by default
    }
  }
}
