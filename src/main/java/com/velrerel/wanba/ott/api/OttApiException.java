/*
 * An unchecked-style network error that carries only a message; resolveApi throws it for a
 * rejected URL.
 */
package com.velrerel.wanba.ott.api;

import com.velrerel.kit.net.NetworkException;

public class OttApiException extends NetworkException {
    public OttApiException(String message) {
        super(message);
    }
}
