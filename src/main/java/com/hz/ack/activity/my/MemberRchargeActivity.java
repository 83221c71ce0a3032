/*
 * Lets a logged-in user pick a membership recharge plan and pay for it with Alipay or WeChat Pay.
 * Plans come from the list cached under KEY_RECHARGE_SETTING or, when no cached list is found,
 * from CommonApi, and a tap on the list marks one plan as selectedSetting. The recharge button
 * checks login and opens PaymentDialog, whose choice routes to payWithAlipay or payWithWechat. The
 * Alipay result goes from a worker thread to handleMessage as a PAY_RESULT_WHAT message. A success
 * there triggers refreshMemberInfo, which caches the updated member, broadcasts the change and
 * closes the screen.
 */
package com.hz.ack.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.adapter.RechargeAdapter;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.RechargeSetting;
import com.hz.ack.network.ApiClient;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.hz.ack.ui.PaymentDialog;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.DateUtil;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.SpUtil;
import com.hz.ack.util.StatusBarUtils;
import com.hz.ack.util.StringUtil;
import com.hz.ack.wxapi.WxApiHolder;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.network.api.CommonApi;
import app.network.api.PaymentApi;
import app.user.BroadcastHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 充值会员页面
 */
public class MemberRchargeActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Message.what tag that pairs the Alipay worker thread's result message with its case in
     * handleMessage, so both sides must use this same value.
     */
    private static final int PAY_RESULT_WHAT = 100;

    private ImageView backButton;

    ListView rechargeListView;

    Button rechargeButton;

    private RechargeAdapter adapter;
    AppMember member;

    /**
     * Plans shown by the adapter. Every change to this list is followed by
     * adapter.notifyDataSetChanged so the ListView redraws, and initContentView and onItemClick
     * keep the selected flag on one entry at a time.
     */
    List<RechargeSetting> settings = new ArrayList<>();

    /**
     * Recreated on every showPaymentDialog call; onPayTypeSelected dismisses the current instance.
     */
    private PaymentDialog paymentDialog;

    /**
     * Obtained in initContentView; payWithWechat sends its PayReq through it.
     */
    private IWXAPI wxApi;
    /**
     * Plan that each payment charges for: its settingId and actual price are sent to the order
     * APIs. Stays null until a plan list has loaded, which onClick checks before opening the
     * payment dialog.
     */
    private RechargeSetting selectedSetting;


    /**
     * 支付宝支付
     */
    private void payWithAlipay() {
        // Asks the server for a signed Alipay order string for the plan id and price, with the
        // BigDecimal price sent as toEngineeringString text. The request runs on the IO scheduler
        // and the callbacks run on the main thread, where the toasts and dialog calls belong.
        ApiClient.getInstance().create(PaymentApi.class).getAlipayOrderString(selectedSetting.getSettingId(), selectedSetting.getActualPrice().toEngineeringString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<String>() {
            @Override
            public void onFailure(BaseReponse reponse) {
                // Both failure paths must dismiss the progress dialog that onPayTypeSelected
                // showed before this request.
                dismissProgressDialog();
                ToastUtil.show(MemberRchargeActivity.this, "获得订单信息错误，请联系管理员");
            }

            @Override
            public void onError(Throwable e, boolean isUnexpectedError) {
                dismissProgressDialog();
                ToastUtil.show(MemberRchargeActivity.this, "获得订单信息错误，请联系管理员");
            }

            @Override
            public void onSuccess(BaseReponse<String> reponse) {
                String orderSign = reponse.getData();
                Logger.infoWithTag("RchargeActivity生成支付宝订单字符：", orderSign);
                // An empty order string cannot be paid, so the flow stops here with the dialog
                // dismissed.
                if (StringUtil.isEmpty(orderSign)) {
                    dismissProgressDialog();
                    ToastUtil.show(MemberRchargeActivity.this, "生成支付订单失败，请重试");
                    return;
                }
                Runnable payRunnable = () -> {
                    if (AppConfig.debug) {

                    }
                    // PayTask.payV2 hands back its result map only when the payment UI finishes,
                    // so it runs on its own thread rather than the main thread. The result reaches
                    // the UI only through the handler message below.
                    PayTask alipay = new PayTask(MemberRchargeActivity.this);
                    Map<String, String> result = alipay.payV2(orderSign, true);
                    Message msg = new Message();
                    msg.what = PAY_RESULT_WHAT;
                    msg.obj = result;
                    // The progress dialog stays up until handleMessage dismisses it.
                    MemberRchargeActivity.this.handler.sendMessage(msg);
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

        });
    }

    /**
     * 刷新用户数据
     */
    private void refreshMemberInfo() {
        showProgressDialog("支付成功，刷新中...");
        ApiClient.getInstance().create(PaymentApi.class).refreshAlipayMember().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<AppMember>() {
            @Override
            public void onFailure(BaseReponse reponse) {
                dismissProgressDialog();
                ToastUtil.show(MemberRchargeActivity.this, "刷新失败，请重新登录");
            }

            @Override
            public void onError(Throwable e, boolean isUnexpectedError) {
                dismissProgressDialog();
                ToastUtil.show(MemberRchargeActivity.this, "刷新失败，请重新登录");
            }

            @Override
            public void onSuccess(BaseReponse<AppMember> reponse) {
                dismissProgressDialog();
                // The member returned by the server replaces the copy this field held from the
                // cache.
                member = reponse.getData();
                // When the server does not yet report membership, the record is patched locally
                // from the chosen plan so the user sees the purchase at once.
                if (!member.verifyIsMember()) {//如果基础服务器还没有进行更新会员信息，
                    Logger.infoWithTag(MemberRchargeActivity.class.getName(), "支付宝-支付成功之后，服务器还未刷新");
                    String settingName = selectedSetting == null ? "普通会员" : selectedSetting.getName();
                    Integer addMonths = selectedSetting == null ? 1 : selectedSetting.getMonthsAdd();
                    Date expireDate = member.getExpirationTime() == null ? new Date() : member.getExpirationTime();
                    if (member.getIsMember().equals("Y")) {
                    } else {//已过期的重新续期
                        expireDate = new Date();
                    }
                    // Example: isMember is not "Y" and getMonthsAdd returns 3, so expireDate
                    // restarts at now and becomes now plus 3 via DateUtil.addDays. With isMember
                    // "Y", the existing expiry, or now if it is null, is the base instead. A null
                    // plan count falls back to 1.
                    expireDate = DateUtil.addDays(expireDate, addMonths == null ? 1 : addMonths);

                    member.setIsMember("Y");
                    member.setMemberType(selectedSetting.getSettingCode());
                    member.setMemberTypeName(settingName);
                    member.setExpirationTime(expireDate);
                }
                //存入缓存。
                SpUtil.putString(MemberRchargeActivity.this, "KEY_MEMBER_INFO", JsonUtil.toJson(member));
                //通知相应的页面刷新。
                BroadcastHelper.getInstance().sendMemberInfoChangeBroadcast();
                // The screen closes only after the cache write and the broadcast, so other screens
                // already hold the new member state.
                MemberRchargeActivity.this.finish();
            }
        });
    }

    public static void start(Context context) {
        // Entry point for other screens; no extras are needed because plans and member data come
        // from SpUtil.
        context.startActivity(new Intent(context, MemberRchargeActivity.class));
    }


    /**
     * Payment type codes from PaymentDialog: "1" routes to Alipay and "2" to WeChat Pay, and any
     * other value starts no payment. The progress dialog is shown first so the order-request
     * callbacks can dismiss it.
     */
    private void onPayTypeSelected(String payType) {
        showProgressDialog("支付中");
        paymentDialog.dismiss();
        if (payType.equals("1")) {
            this.payWithAlipay();
        } else if (payType.equals("2")) {
            this.payWithWechat();
        }
    }

    /**
     * 展示支付方法选择框
     */
    private void showPaymentDialog() {
        // The dialog receives the current selectedSetting and calls back into onPayTypeSelected.
        // It is anchored at the bottom centre of the member_recharge_parent view.
        paymentDialog = new PaymentDialog(this, selectedSetting, (payType -> this.onPayTypeSelected(payType)));
        paymentDialog.showAtLocation((View) this.findViewById(R.id.member_recharge_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    private void payWithWechat() {
        // Same order request as payWithAlipay but against createWechatOrder; the returned data is
        // a JSON object whose fields fill a WeChat PayReq.
        ApiClient.getInstance().create(PaymentApi.class).createWechatOrder(selectedSetting.getSettingId(), selectedSetting.getActualPrice().toEngineeringString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<String>() {
            @Override
            public void onFailure(BaseReponse reponse) {
                dismissProgressDialog();
                ToastUtil.show(MemberRchargeActivity.this, "获得订单信息错误，请联系管理员");
            }

            @Override
            public void onError(Throwable e, boolean isUnexpectedError) {
                dismissProgressDialog();
                ToastUtil.show(MemberRchargeActivity.this, "获得订单信息错误，请联系管理员");
            }

            @Override
            public void onSuccess(BaseReponse<String> reponse) {
                String orderSign = reponse.getData();
                Logger.infoWithTag("RchargeActivity生成微信订单字符：", orderSign);
                if (StringUtil.isEmpty(orderSign)) {
                    dismissProgressDialog();
                    ToastUtil.show(MemberRchargeActivity.this, "生成微信订单失败");
                    return;
                }
                // Parses the order JSON into a map keyed by the PayReq field names read below; a
                // missing key leaves that PayReq field null.
                Map<String, String> signMap = JsonUtil.fromJson(orderSign, Map.class);

                PayReq payRequest = new PayReq();
                payRequest.appId = signMap.get("appId");
                payRequest.partnerId = signMap.get("partnerId");
                payRequest.prepayId = signMap.get("prepayId");
                payRequest.packageValue = signMap.get("packageValue");
                payRequest.nonceStr = signMap.get("nonceStr");
                payRequest.timeStamp = signMap.get("timeStamp");
                payRequest.sign = signMap.get("sign");
                //调用微信进行支付。
                wxApi.sendReq(payRequest);
                // The chosen plan is kept in the static WxApiHolder field. The dialog is closed
                // here because this activity's handleMessage only handles the Alipay result.
                WxApiHolder.rechargeSetting = selectedSetting;
                dismissProgressDialog();
            }

        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this).setTitle("请开启权限");
        // 根据请求码弹出不同的提示消息
        boolean showDialog = false;
        // Only request code 1001 gets a rationale and a dialog that leads to the app settings; any
        // other denied request is ignored.
        switch (requestCode) {

            case 1001:
                builder.setRationale("为了使您能够通过本机号码登录，需要读取本机号码权限，是否前往开启？");
                showDialog = true;
                break;
            default:
                break;

        }
        if (showDialog) {
            builder.setPositiveButton("前往开启").build().show();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        Log.e(tag, "onPermissionsGranted 授权成功回调！requestCode: -" + requestCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.e(tag, "onRequestPermissionsResult 授权回调 requestCode：" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //通过 pub.devrel.easypermissions 框架来实现权限申请，这里不需要自己再实现。
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void handleMessage(Message msg) {
        // Dismisses the payment progress dialog for every message before checking its type.
        dismissProgressDialog();
        switch (msg.what) {
            case PAY_RESULT_WHAT:
                Map result = (Map) msg.obj;
                String resultStatus = (String) result.get("resultStatus");
                Logger.infoWithTag(MemberRchargeActivity.class.getName() + "支付结果：", JsonUtil.toJson(result));

                // "9000" is treated as paid and refreshes membership. "8000" only tells the user
                // the result is being confirmed, with no refresh, and any other status is reported
                // as a failure.
                if (resultStatus.equals("9000")) {
                    ToastUtil.show(this, "支付成功");
                    this.refreshMemberInfo();
                } else if (resultStatus.equals("8000")) {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    ToastUtil.show(this, "支付结果确认中");
                } else {
                    ToastUtil.show(this, "支付失败，请重试");
                }
                break;
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.member_recharge);

        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarLightMode(this);
        //初始化微信API
        this.wxApi = WxApiHolder.getApi(this);
        //获得当前用户信息。
        member = SpUtil.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
        // Cached plans are read first, and the server is queried below only when none are cached.
        // A loaded list makes its first entry the default selection.
        List<RechargeSetting> list = SpUtil.getList(this, "KEY_RECHARGE_SETTING", RechargeSetting.class);
        if (list != null) {
            this.settings.addAll(list);
            selectedSetting = this.settings.get(0);
            selectedSetting.setSelected(true);
        }

        backButton = findViewById(R.id.title_back_button);
        rechargeListView = findViewById(R.id.recharge_listview);
        rechargeButton = findViewById(R.id.start_recharge_button);

        backButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        adapter = new RechargeAdapter(this, settings);
        rechargeListView.setAdapter(adapter);
        rechargeListView.setOnItemClickListener(this);

        if (settings == null || settings.size() == 0) {
            ApiClient.getInstance().create(CommonApi.class).getRechargeList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<List<RechargeSetting>>() {
                @Override
                public void onFailure(BaseReponse reponse) {
                    ToastUtil.show(MemberRchargeActivity.this, "获取充值套餐失败，请重试");
                }

                @Override
                public void onError(Throwable e, boolean isUnexpectedError) {
                    ToastUtil.show(MemberRchargeActivity.this, "获取充值套餐失败，请重试");
                }

                @Override
                public void onSuccess(BaseReponse<List<RechargeSetting>> reponse) {
                    // The server list is appended and its first plan selected. The list is then
                    // cached under KEY_RECHARGE_SETTING so later openings skip this request.
                    List<RechargeSetting> list = reponse.getRows();
                    settings.addAll(list);
                    selectedSetting = settings.get(0);
                    selectedSetting.setSelected(true);
                    SpUtil.putList(MemberRchargeActivity.this, "KEY_RECHARGE_SETTING", list);
                    adapter.notifyDataSetChanged();


                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that AppUtils2.isRapidClick flags are dropped before any action.
        if (AppUtils2.isRapidClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_back_button:
                // The back arrow is routed through onKeyDown with KEYCODE_BACK, so it takes the
                // same path as a back key press in this activity.
                this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
                break;
            case R.id.start_recharge_button:
                // 进行登录校验。
                if (!AppUtils2.ensureLoggedInBase(this)) {
                    return;
                }
                // No plan could be loaded, so there is nothing to pay for.
                if (selectedSetting == null) {
                    ToastUtil.show(this, "获取充值套餐失败，请重试");
                    return;
                }
                this.showPaymentDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every flag before setting the tapped one, so one plan stays selected. position
        // indexes settings directly because the adapter is built on that list.
        for (RechargeSetting setting : settings) {
            setting.setSelected(false);
        }
        selectedSetting = settings.get(position);

        selectedSetting.setSelected(true);
        adapter.notifyDataSetChanged();
    }
}
