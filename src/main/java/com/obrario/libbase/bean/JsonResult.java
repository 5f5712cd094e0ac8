package com.obrario.libbase.bean;

/**
 * The envelope of every server reply: hr 0 is success, anything else a failure with its message.
 */
public class JsonResult<T> {

    private int hr;
    private String message;
    private T data;

    public boolean isOk() {
        return hr == 0;
    }

    public int getHr() {
        return hr;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
