package app.network.api;

import com.hz.ack.entity.AppLoginBody;
import com.hz.ack.entity.AppMember;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.model.WxLoginRequstBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Login calls return the response payload as a String; profile calls return the member.
 */
public interface AuthApi {

    /**
     * APP端登录.
     *
     * @param appLoginBody 参数
     * @return the rx i baseres
     */
    @POST("login")
    Observable<BaseReponse<String>> login(@Body AppLoginBody appLoginBody);

    /**
     * APP端登出
     *
     * @return the rx i baseres
     */
    @POST("street3d/common/logout")
    Observable<BaseReponse<String>> logout();

    /**
     * 获取用户信息.
     *
     * @return the rx i baseres
     */
    @GET("info")
    Observable<BaseReponse<AppMember>> info();

    /**
     * 刷新用户信息.
     *
     * @return the rx i baseres, AppMember
     */
    @GET("refreshUser")
    Observable<BaseReponse<AppMember>> refreshUser();

    /**
     * WeChat login takes a JSON body and returns a String payload.
     */
    @POST("wxLoginV2")
    Observable<BaseReponse<String>> wxLogin(@Body WxLoginRequstBody body);

    /**
     * 发送短信验证码
     *
     * @param phone phone
     * @return BaseResponse<String>
     */
    @POST("send/{phone}")
    Observable<BaseReponse<String>> sendSmsCode(@Path("phone") String phone);

}
