/*
 * Receives WeChat pay results and brings the local member record up to date. onCreate and
 * onNewIntent pass the intent to the shared API from WxApiHolder, which calls onResp; non-pay
 * responses, errors and cancellations close the activity at once. A successful payment triggers
 * refreshAlipayMember on the io scheduler with results on the main thread; if the server has not
 * yet marked the member and WxApiHolder holds a recharge setting, the membership fields are filled
 * in locally. The member is then saved as JSON under KEY_MEMBER_INFO, a member-info broadcast goes
 * out and the activity finishes, while a failed refresh toasts and finishes instead.
 */
package com.hz.ack.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hz.ack.R;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.RechargeSetting;
import com.hz.ack.network.ApiClient;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.hz.ack.util.DateUtil;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.SpUtil;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.user.BroadcastHelper;

import app.network.api.PaymentApi;

import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXPayEntryActivity extends MyBaseActivity implements IWXAPIEventHandler {
	
	private static final int SDK_PAY_WX_FLAG = 101;

	private static String TAG = "WXPayEntryActivity";
	
    IWXAPI api;

	AppMember member;

    /**
     * Left empty; the layout is set in onCreate instead.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
    }
    
    private void wxSuccessRefresh(){

    	//刷新
		PaymentApi paymentApi = ApiClient.getInstance().create(PaymentApi.class);
		paymentApi.refreshAlipayMember()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResponseCallback<AppMember>() {
					@Override
					public void onFailure(BaseReponse baseReponse) {
						//刷新失败，重新登录
						ToastUtil.showMessage(WXPayEntryActivity.this,"刷新失败，请重新登录");
						finish();
					}

					@Override
					public void onError(Throwable e, boolean isUnexpectedError) {

						//刷新失败，重新登录
						ToastUtil.showMessage(WXPayEntryActivity.this,"刷新失败，请重新登录");
						finish();

					}

					@Override
					public void onSuccess(BaseReponse<AppMember> baseReponse) {
						member = baseReponse.getData();
						if (!member.verifyIsMember()) {
							Logger.infoWithTag(WXPayEntryActivity.class.getName(),"支付成功之后，服务器还未刷新");
							// 额外处理，模仿服务器逻辑
							// 不是，改成是

							member.setIsMember("Y");

							// Read from the static field on WxApiHolder; when it is null, only the
							// Y flag set above is added to the server's member.
							RechargeSetting nowSetting = WxApiHolder.rechargeSetting;
							if (nowSetting != null) {
								Integer mount = null;
								String name =null;
								if (nowSetting==null){
									name = "普通会员";
								}else {
									name = nowSetting.getName();
								}

								RechargeSetting addTime = WxApiHolder.rechargeSetting;

								if (addTime==null){
									mount = 1;
								}else {
									mount = addTime.getMonthsAdd();

								}


								Date v = member.getExpirationTime();
								if (v==null){
									v = new Date();
								}
								if (!member.getIsMember().equals("Y")) {
									v = new Date();
								}

								// The expiry, or now when it is null, is moved on through
								// DateUtil.addDays by getMonthsAdd; e.g. a null getMonthsAdd gives
								// addDays(expiry, 1).
								int a = mount!=null?mount : 1;
								Date addDate = DateUtil.addDays(v, a);

								member.setIsMember("Y");
								member.setMemberType(WxApiHolder.rechargeSetting.getSettingCode());

								member.setMemberTypeName(name);

								member.setExpirationTime(addDate);
							}

						}




						// Saved after either branch, so the stored member matches what was just
						// broadcast.
						SpUtil.putString(WXPayEntryActivity.this,
								"KEY_MEMBER_INFO",
								JsonUtil.toJson(member));
						BroadcastHelper.getInstance().sendMemberInfoChangeBroadcast();


						finish();
					}
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_entry);

		api = WxApiHolder.getApi(this);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent,this);
		Log.d(TAG, "onNewIntent: ");
	}


	@Override
	public void onReq(BaseReq req) {

		// Requests are only logged; unlike responses, they do not finish the activity.
		Logger.infoDefault("onReq"+req.getType());

	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.infoDefault("微信支付开始回调。");

		// Only pay responses are handled here; any other type closes the activity straight away.
		if (resp.getType()!=ConstantsAPI.COMMAND_PAY_BY_WX){
			finish();
			return;
		}


		Logger.infoDefault("baseResp.errCode====" + resp.errCode);

		switch (resp.errCode){

			case BaseResp.ErrCode.ERR_OK:
				ToastUtil.showToast(this,"支付成功");
				// finish is left to the refresh callbacks, so the activity stays until member data
				// is saved or the refresh fails.
				wxSuccessRefresh();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				ToastUtil.showToast(this,"支付异常");
				finish();
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtil.showToast(this,"支付取消");
				finish();
				break;

			default:
				finish();
				break;
		}



	}
	
}
