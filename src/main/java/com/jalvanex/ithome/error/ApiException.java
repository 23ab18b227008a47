package com.jalvanex.ithome.error;

/**
 * A failed request in the app's terms: one of the codes of
 * {@link com.jalvanex.ithome.entities.ErrorCode} (code and errorCode hold the same value), the
 * technical message and a text that can be shown to the user.
 */
public class ApiException extends Exception {
    public final int code;
    public final int errorCode;
    public final String message;
    public final String userMessage;

    public ApiException(int code, String message, String userMessage, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.errorCode = code;
        this.message = message;
        this.userMessage = userMessage;
    }
}
