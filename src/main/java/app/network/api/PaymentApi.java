package app.network.api;

import com.hz.ack.entity.AppMember;
import com.hz.ack.network.BaseReponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Both order calls take a recharge id and an amount as query text; Alipay success refreshes the
 * member.
 */
public interface PaymentApi {

    /**
     * 微信下单.
     *
     * @param rechargeId 充值id
     * @param amount 金额
     * @return the rx i baseres
     */
    @GET("wechat/createOrder_v1")
    Observable<BaseReponse<String>> createWechatOrder(@Query("rechargeId") Long rechargeId, @Query("amount") String amount);

    /**
     * 支付宝下单成功刷新用户信息
     *
     * @return the rx i baseres, AppMember
     */
    @GET("alipay/alipaySuccessRefresh")
    Observable<BaseReponse<AppMember>> refreshAlipayMember();

    /**
     * 获取支付宝下单字符串
     *
     * @param rechargeId 充值id
     * @param amount 金额
     * @return the rx i baseres
     */
    @GET("alipay/getOrderStr")
    Observable<BaseReponse<String>> getAlipayOrderString(@Query("rechargeId") Long rechargeId, @Query("amount") String amount);
}
