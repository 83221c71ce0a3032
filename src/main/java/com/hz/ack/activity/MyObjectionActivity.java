/*
 * Collects a feedback text and optional email, attaches device details gathered at startup as a
 * JSON remark, and submits it when the title bar's end button is clicked; a separate view opens
 * the WeChat customer-service chat. remarkParams is filled once in initContentView and reused by
 * every submit, which only adds or replaces the "email" entry. Submission either goes through the
 * objection API on an IO thread with results handled on the main thread, or, when
 * AppConfig.submitEnabled is false, shows progress for 1500 ms and then reports success and
 * closes.
 */
package com.hz.ack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.base.ErrorLogger;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.Objection;
import com.hz.ack.network.ApiClient;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.DeviceInfo;
import com.hz.ack.util.DialogUtil;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.MaxLengthWatcher;
import com.hz.ack.util.SpUtil;
import com.hz.ack.util.StringUtil;
import com.hz.ack.util.TitleBarHelper;
import com.hz.ack.wxapi.WxApiHolder;
import com.melvetix.util.ToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.network.api.ObjectionApi;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyObjectionActivity extends MyBaseActivity implements View.OnClickListener {

	EditText objectionEdit;
	EditText emailEdit;
	TextView maxLengthText;
	TextView deviceInfoText;
	TextView customerServiceView;

	AppMember memberInfo;
	/**
	 * Device details plus the latest email; serialized into the Objection remark on each submit.
	 */
	Map remarkParams = new HashMap();

	/**
	 * Sends the customer-service request only if the installed WeChat reports an API level at or
	 * above the open-customer-service-chat level; otherwise the click does nothing.
	 */
	private void openCustomerService(View v) {
		IWXAPI api = WxApiHolder.getApi(MyObjectionActivity.this);
		if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
			WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
			req.corpId = AppConfig.kfCorpId; // 企业ID
			req.url = AppConfig.kfUrl;
			// 跳转到客服页面。
			api.sendReq(req);
		}

	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.my_objection_layout);
		TitleBarHelper titleBarHelper = new TitleBarHelper();
		titleBarHelper.bindTitle(this, "意见反馈");
		titleBarHelper.setEndButton(this, "提交");

		memberInfo = SpUtil.getObject(this, "KEY_MEMBER_INFO", AppMember.class);

		// The view with id open_qq is the one wired to the WeChat customer-service chat, not
		// anything QQ-specific.
		customerServiceView = findViewById(R.id.open_qq);
		customerServiceView.setOnClickListener(v -> openCustomerService(v));

		objectionEdit = findViewById(R.id.objection_edit_et);
		emailEdit = findViewById(R.id.objection_email);
		maxLengthText = findViewById(R.id.maxlength_tv);
		deviceInfoText = findViewById(R.id.device_info_tv);
		// Starting counter text written to match the 500 limit handed to the watcher below.
		maxLengthText.setText("0/500");

		final int maxLength = 500;
		objectionEdit.addTextChangedListener(new MaxLengthWatcher(maxLength, objectionEdit, maxLengthText));

		customerServiceView.setVisibility(View.VISIBLE);
		// 设备信息
		try {
			// All five values are read before any put, so if any read throws, no device key enters
			// remarkParams and the remark holds only the email.
			String versionName = DeviceInfo.getVersionName(this);
			String osVersion = DeviceInfo.getOsVersion();
			String model = DeviceInfo.getModel();
			String manufacturer = DeviceInfo.getManufacturer();
			String deviceId = DeviceInfo.getDeviceId(this);
			remarkParams.put("deviceId", deviceId);
			remarkParams.put("versionName", versionName);
			remarkParams.put("osVersion", osVersion);
			remarkParams.put("model", model);
			remarkParams.put("manufacturers", manufacturer);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.error("获得设备信息异常：", e);
		}
		deviceInfoText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (AppUtils2.isRapidClick(view)) {
			return;
		}
		// Only the end button submits; other views routed here are ignored after the rapid-click
		// check.
		if (view.getId() == R.id.end_button) {

			String objection = objectionEdit.getText().toString();
			final String email = emailEdit.getText().toString();

			Objection body = new Objection();
			body.setObjectionContent(objection);
			// Putting again on a later click overwrites the earlier email, so the remark carries
			// only the latest one.
			remarkParams.put("email", email);
			body.setRemark(JsonUtil.toJson(remarkParams));

			// The body is built before this check, but nothing is sent while the content is empty;
			// the email may be empty.
			if (StringUtil.isEmpty(objection)) {
				ToastUtil.showToast(this, "请输入您的意见内容");
			} else {
				if (AppConfig.submitEnabled) {
					showProgressDialog();
					ApiClient.getInstance().create(ObjectionApi.class).submitObjection(body).subscribeOn(Schedulers
							.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new ResponseCallback<String>() {

								@Override
								public void onFailure(BaseReponse defResp) {
									dismissProgressDialog();
									// Server-side rejection: the alert shows the message from the
									// response rather than a fixed text.
									DialogUtil.showAlert(MyObjectionActivity.this, "反馈失败！", defResp.getMsg());
								}

								@Override
								public void onSuccess(BaseReponse<String> response) {
									dismissProgressDialog();
									ToastUtil.showToast(MyObjectionActivity.this, "反馈成功！");
									MyObjectionActivity.this.finish();
								}

								@Override
								public void onError(Throwable ex, boolean isUnexpectedError) {
									dismissProgressDialog();
									ToastUtil.showToast(MyObjectionActivity.this, "反馈失败！");
								}

								@Override
								public void onCompleted() {
									dismissProgressDialog();
								}


							});
				} else {
					showProgressDialog();
					// No request is made on this path; the delay keeps the progress dialog up
					// before the same success toast and finish.
					getHandler().postDelayed(() -> showSuccessAndFinish(), 1500);
				}
			}
		}
	}

	private void showSuccessAndFinish() {
		ToastUtil.showToast(this, "反馈成功！");
		dismissProgressDialog();
		finish();
	}

}
