package com.hz.ack.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.network.api.AuthApi;
import app.network.api.CommonApi;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {
    /**
     * Records the callback order; the final assertion compares it entry by entry.
     */
    private final List<String> calls = new ArrayList<>();

    private <T> ResponseCallback<T> recorder() {
        return new ResponseCallback<T>() {
            @Override
            public void onFailure(BaseReponse reponse) {
                calls.add("failure " + reponse.getMsg());
            }

            @Override
            public void onError(Throwable e, boolean isUnexpectedError) {
                calls.add("error " + isUnexpectedError);
            }

            @Override
            public void onSuccess(BaseReponse<T> reponse) {
                calls.add("success");
            }
        };
    }

    @Test
    public void routesSuccessServerFailureAndErrors() throws Exception {
        NetTestSupport.server();
        ApiClient.getInstance().create(CommonApi.class).getRechargeList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(recorder());
        // Each request is awaited before the next one, so the order in calls is fixed.
        NetTestSupport.await(() -> calls.size() == 1);
        // Not logged in, so the server answers with a failure code.
        ApiClient.getInstance().create(AuthApi.class).refreshUser()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(recorder());
        NetTestSupport.await(() -> calls.size() == 2);
        // No scheduler is used here, so each error reaches the callback during subscribe, in this
        // order.
        Observable.<BaseReponse<String>>error(new ConnectException()).subscribe(recorder());
        Observable.<BaseReponse<String>>error(new IllegalStateException()).subscribe(recorder());

        // A ConnectException is reported as an expected error (false) and an IllegalStateException
        // as an unexpected one (true).
        assertEquals(Arrays.asList("success", "failure 登录状态已过期，请重新登录", "error false", "error true"), calls);
    }
}
