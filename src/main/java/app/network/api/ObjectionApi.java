/*
 * Declares one Retrofit endpoint that posts an Objection as the request body and returns a string
 * result in a BaseReponse.
 */
package app.network.api;

import com.hz.ack.entity.Objection;
import com.hz.ack.network.BaseReponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ObjectionApi {

    /**
     * 提交申诉信息
     *
     * @param objection
     * @return BaseResponse<String>
     */
    @POST("objection")
    Observable<BaseReponse<String>> submitObjection(@Body Objection objection);


}
