package com.hz.ack.entity;

import java.io.Serializable;

/**
 * Common superclass of the server's records, so each can be passed as a Serializable.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A free-text remark the server keeps with the record (feedback sends its device details here). */
    private String remark;

    /**
     * This class has no getter, so the remark is only set here.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
