package com.hz.ack.entity;

/**
 * Result of the one-tap login token check (CommonApi.verifyJgToken), which no screen calls.
 */
public class JGVerifyTokenResult {
}
