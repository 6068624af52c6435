/*
 * Unchecked exception that keeps the server's result code, and a message that getMessage returns
 * in place of the superclass copy.
 */
package com.valrevo.box.http.utils;

/**
 * 服务器返回的 code 不是成功时抛出的异常，携带服务器返回的 code 和 message
 */
public class ResultException extends RuntimeException {

    private int code;
    private String message;

    public ResultException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
