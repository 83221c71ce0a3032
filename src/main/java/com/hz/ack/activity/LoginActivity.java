/*
 * Logs in with a phone number and an SMS verification code. A text watcher on the phone box
 * enables the send-code button only while the text is a valid mobile number; sending starts the
 * countdown and requests a code. Login needs the agreement box checked, a valid phone and a
 * non-empty code, then hands both to LoginService. Its success callback shows a toast, opens
 * MainActivity, broadcasts a member-info change and finishes this activity. In debug builds the
 * demo phone is prefilled, and a code request for it is refused.
 */
package com.hz.ack.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.base.ErrorLogger;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.entity.AppLoginBody;
import com.hz.ack.network.service.LoginService;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.SmsCodeTimer;
import com.hz.ack.util.TitleBarHelper;
import com.melvetix.util.ToastUtil;

import app.user.BroadcastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends MyBaseActivity implements View.OnClickListener {

    SmsCodeTimer countDownTimer;
    private Button verifyCodeButton;
    private Button loginButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private LoginService loginService;
    private TextView userAgreementView;
    private TextView privacyView;
    private CheckBox agreementCheckBox;

    /**
     * Empty callback for the verify-code request, whose result is not used.
     */
    private static void doNothing() {
    }

    /**
     * Accepts exactly 11 digits: one listed three-digit prefix, then eight digits. 13912345678
     * passes through 13[0-9]; 12012345678 fails because no 12x prefix is listed.
     */
    private boolean isValidPhone(String phoneNumber) {
        Pattern pattern = Pattern.compile("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    private void onLoginSuccess(String phone) {
        ToastUtil.show(this, "登录成功！");
        ErrorLogger.log(phone);
        startActivity(MainActivity.class);
        // 广播成员信息变化
        BroadcastHelper.getInstance().sendMemberInfoChangeBroadcast();
        finish();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        // Runs on every edit, including the programmatic setText in initContentView.
        @Override
        public void afterTextChanged(Editable editable) {
            String phone = editable.toString();
            if (isValidPhone(phone)) {
                countDownTimer.enableButton();
            } else {
                countDownTimer.disableButton();
            }

        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.login);
        new TitleBarHelper().bindTitle(this, "验证码登录");
        loginService = new LoginService(this);
        verifyCodeButton = findViewById(R.id.verify_code_button);
        countDownTimer = new SmsCodeTimer(verifyCodeButton, 60000L, 1000L);
        // The button starts disabled until the watcher sees a valid number.
        countDownTimer.disableButton();
        phoneEdit = findViewById(R.id.username);
        codeEdit = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);
        agreementCheckBox = findViewById(R.id.agreest_cb);
        userAgreementView = findViewById(R.id.user_agreement_tv);
        privacyView = findViewById(R.id.privacy_tv);

        phoneEdit.addTextChangedListener(textWatcher);
        // Set after the watcher is attached, so the prefill itself enables or disables the
        // send-code button.
        phoneEdit.setText(AppConfig.debug ? AppConfig.serverConfig.getDemoPhone() : "");

        loginButton.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that AppUtils2.isRapidClick flags are dropped before any branch runs.
        if (AppUtils2.isRapidClick(v)) return;
        switch (v.getId()) {
            case R.id.login:
                // The checks run in order: agreement first, then the phone, then the code. Each
                // failure shows one warning and stops.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.showWarning(this, "请阅读并同意用户协议和隐私政策");
                    break;
                }
                String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                if (!isValidPhone(phone)) {
                    ToastUtil.showWarning(this, "请输入正确的手机号码！");
                    break;
                }
                if (phone.equals("")) {
                    ToastUtil.showWarning(this, "手机号码不能为空！");
                    break;
                }
                if (code.equals("")) {
                    ToastUtil.showWarning(this, "验证码不能为空！");
                    break;
                }

                AppLoginBody appLoginBody = new AppLoginBody(phone, code);
                // The lambda captures this phone value, so the success path logs and uses the
                // submitted number even if the box changes meanwhile.
                loginService.login(appLoginBody, () -> this.onLoginSuccess(phone));
                break;
            case R.id.user_agreement_tv:
                startActivity(UserAgreementActivity.class);
                break;
            case R.id.privacy_tv:
                startActivity(PrivacyActivity.class);
                break;
            case R.id.verify_code_button:
                String phone1 = phoneEdit.getText().toString();
                if (phone1.equals("")) {
                    ToastUtil.show(this, "请输入手机号码！");
                    break;
                }
                // The demo number gets neither a countdown nor a request; the user is told to type
                // the test code instead.
                if (phone1.equals(AppConfig.serverConfig.getDemoPhone())) {
                    ToastUtil.show(this, "测试账号，请输入测试验证码！");
                    break;
                }
                // The countdown starts before the request is sent and does not depend on its
                // result.
                countDownTimer.start();
                loginService.requestVerifyCode(phone1, LoginActivity::doNothing);
                break;
            default:
                break;
        }
    }

}
