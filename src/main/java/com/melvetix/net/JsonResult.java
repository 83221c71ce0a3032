package com.melvetix.net;

import java.io.Serializable;

/**
 * A server answer: whether it succeeded and its message.
 */
public class JsonResult implements Serializable {

    /**
     * The fields stay false and null until they are set.
     */
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
