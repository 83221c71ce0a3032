/*
 * Declares the Retrofit endpoints for app-wide services: server settings, recharge amounts,
 * account deletion, update check and login-token verification. Each call returns an Observable of
 * a BaseReponse payload.
 */
package app.network.api;

import com.hz.ack.entity.AppPackage;
import com.hz.ack.entity.JGVerifyTokenResult;
import com.hz.ack.entity.RechargeSetting;
import com.hz.ack.entity.ServerConfigBean;
import com.hz.ack.network.BaseReponse;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonApi {

    /**
     * 获取全局服务配置.
     *
     * @return the server configuration
     */
    @GET("common/init")
    Observable<BaseReponse<ServerConfigBean>> init();

    /** 获取充值金额列表. */
    @GET("common/recharge/list")
    Observable<BaseReponse<List<RechargeSetting>>> getRechargeList();

    /** 注销账号. */
    @DELETE("common/deleteAccount/{memberId}")
    Observable<BaseReponse<Boolean>> deleteAccount(@Path("memberId") Long id);

    /**
     * Both values are sent as query parameters, and Retrofit leaves a null one out of the URL.
     */
    @GET("common/getUpdateInfo")
    Observable<BaseReponse<AppPackage>> getUpdateInfo(@Query("appCode") String appCode, @Query("curVersionNum") Long curVersionNum);

    /**
     * FormUrlEncoded is required for the Field parameter, so the token travels as loginToken in a
     * form body.
     */
    @FormUrlEncoded
    @POST("jg/verifyToken")
    Observable<BaseReponse<JGVerifyTokenResult>> verifyJgToken(@Field("loginToken") String token);

}
