package com.hz.ack.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;

import com.hz.ack.util.DialogUtil;
import com.melvetix.activity.BaseActivity;

/**
 * Base of the app's activities: builds the content in initContentView and shows the loading
 * dialog.
 */
public abstract class MyBaseActivity extends BaseActivity {

    /**
     * The simple name of the runtime subclass, not of MyBaseActivity.
     */
    protected String tag = getClass().getSimpleName();
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity is set up before subclasses build their
        // views.
        initContentView(savedInstanceState);
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    /**
     * Messages to this activity's handler are ignored unless a subclass overrides this.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    /**
     * Replaces a loading dialog that is still showing.
     */
    public void showProgressDialog(String msg) {
        DialogUtil.dismissDialog(progressDialog);
        progressDialog = DialogUtil.showLoadingDialog(this, msg);
    }

    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(progressDialog);
        // Dropped so a later show does not act on the dismissed dialog.
        progressDialog = null;
    }
}
