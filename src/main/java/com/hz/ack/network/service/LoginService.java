package com.hz.ack.network.service;

import android.content.Context;

import com.hz.ack.entity.AppLoginBody;
import com.hz.ack.entity.AppMember;
import com.hz.ack.network.ApiClient;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.hz.ack.network.model.WxLoginRequstBody;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.SpUtil;
import com.melvetix.util.ToastUtil;

import app.network.api.AuthApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SMS and WeChat login. A login stores the token, then fetches the member and stores it, and only
 * then calls back; any failure shows a toast and the callback is not called.
 */
public class LoginService {

    private static final String NETWORK_ERROR = "网络连接失败，请检查网络";

    private final Context context;

    public LoginService(Context context) {
        this.context = context;
    }

    public void requestVerifyCode(String phone, Callback callback) {
        ApiClient.getInstance().create(AuthApi.class).sendSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginCallback<String>() {
                    @Override
                    public void onSuccess(BaseReponse<String> reponse) {
                        callback.onDone();
                    }
                });
    }

    public void login(AppLoginBody body, Callback callback) {
        loginWith(ApiClient.getInstance().create(AuthApi.class).login(body), callback);
    }

    public void wxLogin(String code, Callback callback) {
        loginWith(ApiClient.getInstance().create(AuthApi.class).wxLogin(new WxLoginRequstBody(code)), callback);
    }

    private void loginWith(Observable<BaseReponse<String>> request, Callback callback) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginCallback<String>() {
                    @Override
                    public void onSuccess(BaseReponse<String> reponse) {
                        onToken(reponse.getData(), callback);
                    }
                });
    }

    /**
     * The token is stored first, so the member request carries it in its Authorization header.
     */
    private void onToken(String token, Callback callback) {
        SpUtil.putString(context, "KEY_MEMBER_TOKEN", token);
        ApiClient.getInstance().create(AuthApi.class).info()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginCallback<AppMember>() {
                    @Override
                    public void onSuccess(BaseReponse<AppMember> reponse) {
                        SpUtil.putString(context, "KEY_MEMBER_INFO", JsonUtil.toJson(reponse.getData()));
                        callback.onDone();
                    }
                });
    }

    /**
     * Shows the server's message for a failed reply and a network message for an error.
     */
    private abstract class LoginCallback<T> extends ResponseCallback<T> {

        LoginCallback() {
            super(LoginService.this.context);
        }

        @Override
        public void onFailure(BaseReponse reponse) {
            ToastUtil.show(context, reponse.getMsg());
        }

        @Override
        public void onError(Throwable e, boolean isUnexpectedError) {
            ToastUtil.show(context, NETWORK_ERROR);
        }
    }

    public interface Callback {
        void onDone();
    }
}
