/*
 * Numeric result codes for request outcomes: 0 for success, 404 for not found, and codes from 1000
 * upward for other failures.
 */
package com.jalvanex.ithome.entities;

public class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int NET_CONNECT = 1001;
    public static final int TIMEOUT = 1002;
    public static final int NOT_FOUND_404 = 404;
    public static final int SERVER_ERROR = 1006;
    public static final int OTHER = 1000;
}
