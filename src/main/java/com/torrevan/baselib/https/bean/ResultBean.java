/*
 * Generic reply holder with getters only. Nothing in this class sets the fields, so unset values
 * read as 0 or null. T is the data payload type.
 */
package com.torrevan.baselib.https.bean;

/**
 * Server reply {"code","msg","data"}.
 */
public class ResultBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultBean{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
