/*
 * Runs the app's startup sequence behind a splash layout and ends by opening MainActivity. On
 * first launch a consent dialog must be agreed to before initSdks runs, and later launches call it
 * directly. initSdks starts storage, logging, ad and analytics SDKs, then requests the server
 * config over OkHttp. An accepted config leads to fetchRechargeSettings, which always continues to
 * fetchMemberInfo, which always continues to loadSplashAd. Non-members see a channel-specific
 * splash ad whose completion opens MainActivity, while members go straight there; a network
 * failure leads to an exit dialog, and a rejected or unparsable config only shows a toast and
 * halts the chain.
 */
package com.hz.ack.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.ads.HwAds;
import com.hz.ack.R;
import com.hz.ack.AppConfig;
import com.hz.ack.base.App;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.base.ErrorLogger;
import com.hz.ack.csj_ad.CsjSplashAd;
import com.hz.ack.csj_ad.SplashAd;
import com.hz.ack.csj_ad.HuaweiSplashAd;
import com.hz.ack.csj_ad.AdSdkInitializer;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.MyChannelEnum;
import com.hz.ack.entity.RechargeSetting;
import com.hz.ack.entity.ServerConfigBean;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.hz.ack.network.ApiClient;
import com.hz.ack.ui.dialog.CustomDialog;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.SpUtil;
import com.hz.ack.util.StatusBarUtils;
import com.hz.ack.util.HuaweiChannelUtil;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import app.user.ThirdPartyInitializer;
import app.network.api.AuthApi;
import app.network.api.CommonApi;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends MyBaseActivity {
    /**
     * Log tag usable from static helpers such as showInitError, which cannot reach an instance
     * field.
     */
    private static final String TAG = "SplashScreenActivity";

    /**
     * Funnels every fetchMemberInfo outcome into loadSplashAd on the main thread; runOnUiThread
     * runs the action at once when already on the UI thread and otherwise posts it.
     */
    private void loadSplashOnUiThread() {
        runOnUiThread(() -> loadSplashAd());
    }

    private void initServerConfig() {
        try {
            // Two-second connect and read timeouts mean an unreachable config server reaches
            // onFailure, and so the exit dialog, within a few seconds instead of leaving the
            // splash waiting.
            final OkHttpClient httpClient = new OkHttpClient.Builder()
                    .followRedirects(true).followSslRedirects(true)
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(2, TimeUnit.SECONDS).build();
            // An invalid URL makes the request builder throw here, before any call is made, and
            // the outer catch turns that into the init-error toast.
            Request request = new Request.Builder().get().url(AppConfig.initUrl).build();
            // enqueue runs these callbacks on an OkHttp background thread, so every UI action
            // below is wrapped in runOnUiThread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.errorWithTag(tag, "请求初始化方法错误 onFailure  >>  " + e.getMessage());

                    runOnUiThread(() -> showNetworkErrorDialog(e));
                    // The splash stays under the error dialog; both exit buttons end the app.
                    AppConfig.initSucceeded = false;
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Set as soon as any HTTP response arrives, whatever its content, so it
                        // marks that the server was reached rather than that the config parsed.
                        AppConfig.initSucceeded = true;
                        // string() reads and closes the body, so it can be consumed only once; a
                        // null body throws here and lands in the catch below.
                        final String responseJson = response.body().string();
                        Logger.errorWithTag(tag, "请求初始化成功 onResponse  >>  " + responseJson);
                        BaseReponse result = JsonUtil.fromJson(responseJson, BaseReponse.class);
                        if (result.isSuccess()) {
                            // getData() comes back untyped, so it is written back to JSON and
                            // parsed again to obtain a ServerConfigBean.
                            String data = JsonUtil.toJson(result.getData());
                            ServerConfigBean config = JsonUtil.fromJson(data, ServerConfigBean.class);
                            AppConfig.applyServerConfig(config);
                            // Continues the chain from this background thread; the Rx call inside
                            // switches to io and back to the main thread on its own.
                            fetchRechargeSettings();
                        } else {
                            // A server-side rejection only shows a toast; nothing after this runs,
                            // so the splash stays on screen.
                            runOnUiThread(() -> showInitFailure());
                        }
                    } catch (Exception e) {
                        Logger.errorWithTag("SplashScreenActivity", "请求初始化异常 onResponse >> " + e.getMessage());
                        ErrorLogger.logError("请求初始化异常 onResponse >> " + e.getMessage());
                        // Parse or config errors also go to ErrorLogger before the same toast, and
                        // the chain stops here as well.
                        runOnUiThread(() -> showInitFailureFromResponse());
                    }
                }

                private void showNetworkErrorDialog(IOException e) {
                    Logger.errorWithTag(tag, "请求初始化方法错误 onFailure  >>  " + e.getMessage());
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                    builder.setTitle("")
                            .setMessage("网络请求错误，请确认是否连接网络。")
                            .setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                                App.getInstance().exitApp();
                            }).setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        App.getInstance().exitApp();
                    });
                    // The dialog can be left only through its buttons: back and outside taps are
                    // disabled, and it is not shown while the activity is finishing, when its
                    // window could no longer host it.
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    if (!isFinishing()) dialog.show();
                }

                private static void showInitFailure() {
                    ToastUtil.show(App.getInstance(), "初始化失败！");
                }

                private static void showInitFailureFromResponse() {
                    ToastUtil.show(App.getInstance(), "初始化失败！");
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueueing the call, as opposed to network
            // errors, end in a toast only.
            runOnUiThread(() -> showInitError(e));
        }
    }

    private void fetchMemberInfo() {
        // Logged-out users go straight to the ad decision; for logged-in users the stored member
        // record is refreshed first so loadSplashAd reads current membership.
        if (AppUtils2.isLoggedIn(this)) {
            ApiClient.getInstance().create(AuthApi.class).refreshUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseCallback<AppMember>() {
                        @Override
                        public void onFailure(BaseReponse result) {
                            // A failed refresh clears both the stored member info and the token,
                            // logging the user out locally before the ad decision reads
                            // KEY_MEMBER_INFO.
                            SpUtil.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", null);
                            SpUtil.putString(SplashScreenActivity.this, "KEY_MEMBER_TOKEN", null);
                            loadSplashOnUiThread();
                        }

                        @Override
                        public void onError(Throwable e, boolean isUnexpectedError) {
                            SpUtil.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", null);
                            SpUtil.putString(SplashScreenActivity.this, "KEY_MEMBER_TOKEN", null);
                            loadSplashOnUiThread();
                        }

                        @Override
                        public void onSuccess(BaseReponse<AppMember> result) {
                            AppMember memberInfo = result.getData();
                            // An empty payload clears the session the same way; a non-null one
                            // replaces only the stored info and keeps the existing token.
                            if (memberInfo == null) {
                                SpUtil.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", null);
                                SpUtil.putString(SplashScreenActivity.this, "KEY_MEMBER_TOKEN", null);
                            } else {
                                String memberInfoJson = JsonUtil.toJson(memberInfo);
                                SpUtil.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", memberInfoJson);
                            }
                            loadSplashOnUiThread();
                        }
                    });
        } else {
            loadSplashOnUiThread();
        }
    }

    private void goToMainActivity() {
        // The ad is disposed after MainActivity is started and before finish, so its resources go
        // with this screen; splashAd is null when the member path skipped ads.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if (splashAd != null) {
            splashAd.dispose();
        }
        finish();
    }

    /**
     * Current splash ad, set only by loadSplashAd for non-members and null otherwise, which the
     * lifecycle methods and goToMainActivity check for.
     */
    private SplashAd splashAd;

    private void onSplashFinished() {
        goToMainActivity();
    }

    private void loadSplashAd() {
        Logger.info(TAG, "是否加载：" + AppConfig.showAd);
        // Reads the record fetchMemberInfo has just written, or whatever was stored earlier for
        // logged-out users.
        AppMember memberInfo = SpUtil.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
        if (AppUtils2.isNotMember(memberInfo)) {
            // Huawei-channel builds render into splash_ad_view and other channels into
            // splash_container, so both views must exist in the splash_screen layout.
            if (HuaweiChannelUtil.isHuaweiChannel()) {
                splashAd = new HuaweiSplashAd(this, findViewById(R.id.splash_ad_view));
            } else {
                splashAd = new CsjSplashAd(this, findViewById(R.id.splash_container));
            }
            // onSplashFinished is handed to the ad as its completion callback, so MainActivity
            // opens only when the ad flow calls back.
            splashAd.loadAd(this::onSplashFinished);
        } else {
            goToMainActivity();
        }
    }

    /**
     * 显示初始化错误信息
     *
     * @param e 异常对象
     */
    private static void showInitError(Exception e) {
        Logger.errorWithTag(TAG, "请求初始化方法错误 init >> " + e.getMessage());
        ToastUtil.show(App.getInstance(), "初始化失败！");
    }

    /**
     * Declining finishes this screen and exits the app, so no SDK is initialised and the
     * first-launch flag stays unchanged.
     */
    private void onDisagreeClick(View v) {
        finish();
        App.getInstance().exitApp();
    }

    private void onAgreeClick(View v) {
        // Storing false makes later launches skip the dialog and call initSdks directly from
        // initContentView.
        SpUtil.putBoolean(this, "KEY_IS_FIRST_IN", false);
        initSdks();
    }

    private void fetchRechargeSettings() {
        ApiClient.getInstance().create(CommonApi.class).getRechargeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<List<RechargeSetting>>() {
                    // A server-reported failure shows its message but, like every outcome here,
                    // moves on to fetchMemberInfo, so recharge settings never block startup.
                    @Override
                    public void onFailure(BaseReponse result) {
                        ToastUtil.show(SplashScreenActivity.this, result.getMsg());
                        fetchMemberInfo();
                    }

                    @Override
                    public void onError(Throwable e, boolean isUnexpectedError) {
                        fetchMemberInfo();
                    }

                    @Override
                    public void onSuccess(BaseReponse<List<RechargeSetting>> result) {
                        // The list comes from getRows(), not getData(), and is stored whole under
                        // KEY_RECHARGE_SETTING.
                        List<RechargeSetting> rows = result.getRows();
                        SpUtil.putList(SplashScreenActivity.this, "KEY_RECHARGE_SETTING", rows);
                        fetchMemberInfo();
                    }
                });
    }

    private void showAgreementDialog() {
        // 弹出协议对话框
        CustomDialog.Builder builder = new CustomDialog.Builder(SplashScreenActivity.this);
        builder.setTitle("服务协议和隐私政策");
        builder.setNegativeButton("不同意并关闭", this::onDisagreeClick);
        builder.setPositiveButton("同 意", this::onAgreeClick);

        // Each span covers its whole string, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing
        // over text appended beside it, so only the two link phrases are clickable.
        SpannableString agreementSpan = new SpannableString(getResources().getString(R.string.login_checkbox_xieyi_text));
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(UserAgreementActivity.class);
            }
        }, 0, agreementSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString privacySpan = new SpannableString(getResources().getString(R.string.login_checkbox_yinsi_text));
        privacySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(PrivacyActivity.class);
            }
        }, 0, privacySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView view = builder.getMessageView();
        // The message is built as the intro formatted with the app name, the agreement link, a
        // literal "和" (and), the privacy link, then the closing text.
        view.setText(String.format(getString(R.string.frist_login_des_1), getString(R.string.app_name)));
        view.append(agreementSpan);
        view.append("和");
        view.append(privacySpan);
        view.append(getResources().getString(R.string.frist_login_des_2));
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        Dialog dialog = builder.create();
        // Outside taps are ignored, so the user has to pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initSdks() {
        try {
            // MMKV must be initialised before any MMKV instance is used, so it goes first; the
            // returned root directory is only logged.
            String root = MMKV.initialize(this);
            Logger.infoDefault("mmkv root: " + root);
            ThirdPartyInitializer.init(this);
            // 初始化错误日志记录器
            ErrorLogger.init(this);
            // 初始化广告SDK
            AdSdkInitializer.initialize(App.getInstance());
            // 友盟相关初始化
            UMConfigure.setLogEnabled(AppConfig.debug);
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", AppUtils2.getChannel(this),
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            HwAds.init(this);

            // The server request comes last, after every SDK is up; an exception from any step
            // above skips it and is only logged.
            initServerConfig();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException("初始化各个平台时候异常", e);
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.splash_screen);
        StatusBarUtils.setStatusBarTransparent(this);

        String channel = AppUtils2.getChannel(this);
        // The channel string is mapped to MyChannelEnum and stored globally before consent or SDK
        // startup.
        AppConfig.channel = MyChannelEnum.enumValue(channel);
        Logger.infoDefault("渠道：" + AppConfig.channel);
        boolean isFirstIn = SpUtil.getBoolean(this, "KEY_IS_FIRST_IN");
        // First launch must pass the agreement dialog, whose agree button calls initSdks;
        // otherwise startup begins at once.
        if (isFirstIn) {
            showAgreementDialog();
        } else {
            initSdks();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart only follows onStop, so this resumes the ad paused below when the user returns
        // to the splash.
        if (splashAd != null) {
            splashAd.resume();
        }
    }

    @Override
    protected void onStop() {
        if (splashAd != null) {
            splashAd.pause();
        }
        super.onStop();
    }
}
