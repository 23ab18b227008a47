// Stand-in for iFlytek MSC (com.iflytek.cloud.ErrorCode): not served (vendor SDK with native libraries).
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech engine is not available (the stand-in has none). */
    public static final int ERROR_ENGINE_NOT_SUPPORTED = 20020;

    private ErrorCode() {
    }
}
