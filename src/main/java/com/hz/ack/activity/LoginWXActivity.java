/*
 * Entry screen offering Wx login, a switch to LoginActivity, the user agreement and privacy pages,
 * and a back button. WxLoginHelper is initialised with this activity before any click can reach
 * login(). The Wx button works only once the agreement box is checked.
 */
package com.hz.ack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hz.ack.R;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.StatusBarUtils;
import com.hz.ack.wxapi.WxLoginHelper;
import com.melvetix.util.ToastUtil;

public class LoginWXActivity extends MyBaseActivity implements View.OnClickListener {

    private View wxLoginView;
    private View backView;
    private TextView userAgreementView;
    private TextView privacyView;
    private CheckBox agreementCheckBox;
    private Button verifyCodeButton;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.login_wx);
        WxLoginHelper.init(this);
        StatusBarUtils.setupStatusBar(this);
        StatusBarUtils.setupStatusBarMode(this);

        wxLoginView = findViewById(R.id.bt_wx_login);
        backView = findViewById(R.id.back_button);
        agreementCheckBox = findViewById(R.id.agreest_cb);
        verifyCodeButton = findViewById(R.id.vc_button);
        userAgreementView = findViewById(R.id.user_agreement_tv);
        privacyView = findViewById(R.id.privacy_tv);

        wxLoginView.setOnClickListener(this);
        backView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that AppUtils2.isRapidClick flags are ignored.
        if (AppUtils2.isRapidClick(v)) return;
        switch (v.getId()) {
            case R.id.user_agreement_tv:
                startActivity(UserAgreementActivity.class);
                break;
            case R.id.privacy_tv:
                startActivity(PrivacyActivity.class);
                break;
            case R.id.bt_wx_login:
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.showWarning(this, "请阅读并同意用户协议和隐私政策");
                    break;
                }
                // This activity finishes right after starting the login call, without waiting for
                // its outcome.
                WxLoginHelper.login();
                this.finish();
                break;
            case R.id.vc_button:
                // LoginActivity opens on top, and this screen stays in the back stack.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.back_button:
                // Routes through this activity's onKeyDown with KEYCODE_BACK as the key code, so
                // the button gets whatever handling onKeyDown gives the back key. The event object
                // itself carries KEYCODE_UNKNOWN.
                this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
                break;
            default:
                break;
        }
    }

}
