/*
 * Integer result codes. CustomResponseConverter compares the response "code" against SUCCESS (0).
 */
package com.valrevo.box.http;

public final class ResultCode {
    public final static int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int Network_Failed = 10404;

}
