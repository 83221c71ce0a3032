package com.hz.ack.entity;

/**
 * Result of the one-tap login token check: the phone number the token belongs to.
 */
public class JGVerifyTokenResult {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
