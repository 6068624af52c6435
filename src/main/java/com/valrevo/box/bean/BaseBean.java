package com.valrevo.box.bean;

/**
 * Common part of every response: code and message. CustomResponseConverter reads error
 * bodies into it and RxObserver hands it to onFail.
 */
public class BaseBean {

    private int code;
    private String message;

    /**
     * This public no-argument constructor lets a converter create instances before filling in code
     * and message.
     */
    public BaseBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
