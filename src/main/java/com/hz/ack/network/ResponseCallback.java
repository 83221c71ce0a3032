/*
 * Serves as the base Rx Observer for API responses of type BaseReponse<T>; subclasses supply
 * onSuccess, onFailure and onError(Throwable, boolean). A response that fails isSuccess() is first
 * written to ErrorLogger as JSON. Errors are sorted into network failures and unexpected ones
 * before they reach the subclass, and completion is ignored.
 */
package com.hz.ack.network;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.hz.ack.base.ErrorLogger;
import com.hz.ack.util.JsonUtil;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rx.Observer;

/**
 * Routes a response to onSuccess or onFailure, and any error to onError(Throwable, boolean).
 */
public abstract class ResponseCallback<T> implements Observer<BaseReponse<T>> {
    /**
     * This stays null when the no-argument constructor is used.
     */
    protected Context context;

    public ResponseCallback(Context context) {
        this.context = context;
    }

    public ResponseCallback() {
    }

    @Override
    public void onNext(BaseReponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            ErrorLogger.logError("请求接口，接口异常" + JsonUtil.toJson(response));
            onFailure(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Connection, timeout, NetworkErrorException and unknown-host errors count as network
        // failures and pass false; every other throwable passes true.
        if ((e instanceof ConnectException) || (e instanceof TimeoutException) || (e instanceof NetworkErrorException) || (e instanceof UnknownHostException)) {
            // Exceptions from onError(Throwable, boolean) are only logged, never rethrown into the Rx chain.
            try {
                onError(e, false);
            } catch (Exception ed) {
                ErrorLogger.logException("请求接口，网络错误", ed);
            }
        } else {
            try {
                onError(e, true);
            } catch (Exception ed) {
                ErrorLogger.logException("请求接口，位置错误", ed);
            }
        }
    }

    /**
     * Completion needs no action because results are handled in onNext.
     */
    @Override // rx.Observer
    public void onCompleted() {

    }

    public abstract void onFailure(BaseReponse baseReponse);

    public abstract void onError(Throwable e, boolean isUnexpectedError) throws Exception;

    public abstract void onSuccess(BaseReponse<T> baseReponse);
}
