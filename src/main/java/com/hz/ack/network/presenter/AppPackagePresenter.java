package com.hz.ack.network.presenter;

import com.hz.ack.base.App;
import com.hz.ack.entity.AppPackage;
import com.hz.ack.network.ApiClient;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.melvetix.util.ToastUtil;

import app.network.api.CommonApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Update check and account deletion against the server.
 */
public class AppPackagePresenter {

    /**
     * Shown for every transport error, whatever its cause.
     */
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络";

    /**
     * Passes the newer package to onSuccess, or null when there is none.
     */
    public static void getAppPackage(String appCode, Long versionNum, PackageCallback callback) {
        // The request runs on the io scheduler and callbacks on the main thread.
        ApiClient.getInstance().create(CommonApi.class).getUpdateInfo(appCode, versionNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<AppPackage>() {
                    @Override
                    public void onFailure(BaseReponse reponse) {
                        // A server failure passes the server's message. Transport errors pass
                        // NETWORK_ERROR instead.
                        callback.onError(reponse.getMsg());
                    }

                    @Override
                    public void onError(Throwable e, boolean isUnexpectedError) {
                        callback.onError(NETWORK_ERROR);
                    }

                    @Override
                    public void onSuccess(BaseReponse<AppPackage> reponse) {
                        callback.onSuccess(reponse.getData());
                    }
                });
    }

    /**
     * Runs the callback once the server has deleted the account; a failure is only toasted.
     */
    public static void deleteAccount(Long memberId, DeleteCallback callback) {
        // memberId is sent as given. Nothing here checks it for null.
        ApiClient.getInstance().create(CommonApi.class).deleteAccount(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<Boolean>() {
                    @Override
                    public void onFailure(BaseReponse reponse) {
                        // The callback is never called when the server reports failure.
                        ToastUtil.show(App.getInstance(), "注销失败：" + reponse.getMsg());
                    }

                    @Override
                    public void onError(Throwable e, boolean isUnexpectedError) {
                        ToastUtil.show(App.getInstance(), NETWORK_ERROR);
                    }

                    @Override
                    public void onSuccess(BaseReponse<Boolean> reponse) {
                        // Only an explicit true counts as deleted. False or null data is treated
                        // as failure.
                        if (Boolean.TRUE.equals(reponse.getData())) {
                            callback.onDeleted();
                        } else {
                            ToastUtil.show(App.getInstance(), "注销失败，请重试");
                        }
                    }
                });
    }

    public interface PackageCallback {
        void onSuccess(AppPackage appPackage);

        void onError(String message);
    }

    public interface DeleteCallback {
        void onDeleted();
    }
}
