package com.hz.ack.network;

import com.hz.ack.util.HttpStatus;

/**
 * The server's common reply: a code, a message, and the payload either in data or, for lists, in
 * rows.
 */
public class BaseReponse<T> {

    private int code;
    private String msg;
    private T data;
    /**
     * Same type as data. List replies fill rows instead of data.
     */
    private T rows;

    /**
     * Only code 200 counts as success.
     */
    public boolean isSuccess() {
        // Any other code counts as failure, whatever the message says.
        return code == HttpStatus.OK;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public T getRows() {
        return rows;
    }
}
