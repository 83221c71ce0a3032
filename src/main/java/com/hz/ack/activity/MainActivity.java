/*
 * Hosts three tabs; each tab is one index shared by the fragments, tabLayouts, tabIcons and
 * tabTexts arrays. selectTab restyles the old and new tab, swaps fragments through switchFragment
 * and records the new index in currentTab, which the next call reads as the tab to leave. On
 * creation it selects tab 0 by simulating a click. It also requests the latest app package for
 * this package name and version code, and shows an update dialog when one arrives. The back key
 * exits the whole app.
 */
package com.hz.ack.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hz.ack.R;
import com.hz.ack.activity.fragment.ClickFragment;
import com.hz.ack.activity.fragment.MyFragment;
import com.hz.ack.activity.fragment.RecordFragment;
import com.hz.ack.base.App;
import com.hz.ack.base.MyBaseFragmentActivity;
import com.hz.ack.entity.AppPackage;
import com.hz.ack.network.presenter.AppPackagePresenter;
import com.hz.ack.util.ApkInstaller;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.StatusBarUtils;
import com.melvetix.activity.BaseFragment;
import com.melvetix.util.AppUtil;
import com.melvetix.util.Logger;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends MyBaseFragmentActivity {


    AppPackage appPackage;
    private final String tag = "MainActivity";
    private BaseFragment[] fragments;
    private LinearLayout[] tabLayouts;
    private ImageView[] tabIcons;
    private TextView[] tabTexts;
    private int currentTab = 0;

    private void requestAppPackage() {
        AppPackagePresenter.getAppPackage(AppUtil.getPackageName(this), AppUtil.getVersionCode(this), new AppPackagePresenter.PackageCallback() {
            @Override
            public void onSuccess(AppPackage latestPackage) {
                // A null package means no dialog is shown.
                if (latestPackage == null) {
                    return;
                }
                appPackage = latestPackage;
                ApkInstaller.showUpdateDialog(MainActivity.this, appPackage);
            }

            @Override
            public void onError(String errorMsg) {
                Logger.errorWithTag(tag, errorMsg);
            }
        });
    }

    private void onTabClicked(int index, View view) {
        if (AppUtils2.isRapidClick(view)) return;
        selectTab(index);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        // The arrays must stay in the same order: index 0 is the ClickFragment tab with llA, ivA
        // and tvA.
        fragments = new BaseFragment[]{new ClickFragment(), new RecordFragment(), new MyFragment()};
        tabLayouts = new LinearLayout[]{findViewById(R.id.llA), findViewById(R.id.llB), findViewById(R.id.llE)};
        tabIcons = new ImageView[]{findViewById(R.id.ivA), findViewById(R.id.ivB), findViewById(R.id.ivE)};
        tabTexts = new TextView[]{findViewById(R.id.tvA), findViewById(R.id.tvB), findViewById(R.id.tvE)};
        for (int i = 0; i < tabLayouts.length; i++) {
            final int index = i;
            tabLayouts[i].setOnClickListener(view -> onTabClicked(index, view));
        }
        // Goes through onTabClicked, so the first selection takes the same path as a user tap.
        // With currentTab already 0, selectTab takes the same-tab branch and passes null as the
        // fragment to leave.
        tabLayouts[0].callOnClick();
        currentTab = 0;
        requestAppPackage();
    }

    @SuppressLint("ResourceAsColor")
    public void selectTab(int tab) {

        // The old tab is reset before the new one is set, so reselecting the current tab still
        // leaves it selected and highlighted. Going from 0 to 2 clears ivA, selects ivE and swaps
        // the two text colours.
        tabIcons[currentTab].setSelected(false);
        tabIcons[tab].setSelected(true);
        tabTexts[currentTab].setTextColor(getColor(R.color.tab_text_default_color));
        tabTexts[tab].setTextColor(getColor(R.color.tab_text_selected_color));
        BaseFragment toFragment = fragments[tab];
        BaseFragment fromFragment = fragments[currentTab];
        if (tab == currentTab) {
            switchFragment(toFragment, null);
        } else {
            switchFragment(toFragment, fromFragment);
            // onLazyLoad runs only when switching to a different fragment whose view already
            // exists.
            if (toFragment.viewInitialized)
                fragments[tab].onLazyLoad();
        }

        StatusBarUtils.setupStatusBar(this);
        if (tab == 0 || tab == 1) {
            StatusBarUtils.setupStatusBarText(this);
        } else {
            StatusBarUtils.setupStatusBarText(this);
        }
        currentTab = tab;
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the app after reporting the process kill to MobclickAgent; false is returned
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onKillProcess(this);
            App.getInstance().exitApp();
        }
        return false;
    }

}
