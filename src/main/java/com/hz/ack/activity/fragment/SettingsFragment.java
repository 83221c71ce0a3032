/*
 * Builds a settings page on the same layout as the user page: a seven-row menu whose last row
 * shows the app version and, when tapped, asks the server for a newer package. menuItems is filled
 * in initData and handed to the adapter in initView, and onItemClick maps each row position to a
 * page or to the update check. A tap on the login area opens LoginWXActivity. A confirmed logout
 * stores null under both the member info key and the token key. The update check shows an install
 * dialog for a returned package, a toast when none is returned, and falls back to Bugly's upgrade
 * check on error.
 */
package com.hz.ack.activity.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.activity.ContactUsActivity;
import com.hz.ack.activity.InstructionsActivity;
import com.hz.ack.activity.LoginWXActivity;
import com.hz.ack.activity.MyObjectionActivity;
import com.hz.ack.activity.PrivacyActivity;
import com.hz.ack.activity.UserAgreementActivity;
import com.hz.ack.adapter.MenuListAdapter;
import com.hz.ack.base.BaseFragment;
import com.hz.ack.entity.AppPackage;
import com.hz.ack.network.presenter.AppPackagePresenter;
import com.hz.ack.util.ApkInstaller;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.SpUtil;
import com.melvetix.util.AppUtil;
import com.melvetix.util.ToastUtil;
import com.tencent.bugly.beta.Beta;

import app.user.LoginChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置Fragment
 */
public class SettingsFragment extends BaseFragment implements
    AdapterView.OnItemClickListener, View.OnClickListener{

    private static String TAG = "MyFragment";
    MenuListAdapter menuAdapter;
    ListView listView;
    ArrayList<Map<String, Object>> menuItems = new ArrayList<>();
    View headerView;
    View loginView;
    /**
     * Set only when the update check returns a non-null package.
     */
    AppPackage latestPackage;

    @Override
    protected int getLayoutResId() {
        return R.layout.my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String titles[] = new String[] {"分享好友", "使用教程",
                "用户协议", "隐私政策", "意见反馈", "联系我们", "当前版本"};

        // Must match titles in length and order, since the loop indexes both arrays with i.
        Integer icons[] = new Integer[] {
            R.drawable.ic_my_0, R.drawable.ic_my_3,
            R.drawable.ic_my_5, R.drawable.ic_my_6,
            R.drawable.ic_my_7, R.drawable.ic_my_set,
                R.drawable.ic_my_8
        };
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", titles[i]);
            map.put("ItemImage", icons[i]);
            // 标记新分组的起始项
            if(i == 2 || i == 5){
                // Here group=1 marks rows 2 and 5 (user agreement, contact us).
                map.put("group", 1);
            }
            if(i == 6){
                // Only the version row gets secondary text: the installed version name prefixed
                // with V.
                map.put("ItemTextOther", "版本号  V" + AppUtil.getVersionName(activity));
            }
            menuItems.add(map);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        listView = findView(R.id.my_listview);
        headerView = findView(R.id.lh_header_layout);
        loginView = findView(R.id.login_layout);

        // Login taps go straight to onLoginClicked, which opens LoginWXActivity without checking
        // the login state.
        loginView.setOnClickListener(this::onLoginClicked);

        menuAdapter = new MenuListAdapter(activity, menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onClick(View v) {
        if (AppUtils2.isRapidClick(v)) return;
        switch (v.getId()) {
            case R.id.login_layout:
                LoginChecker.requireLoginFrom(this);
                break;
            case R.id.logout_button:
                // Confirming stores null under both KEY_MEMBER_INFO and KEY_MEMBER_TOKEN;
                // cancelling only closes the dialog.
                new AlertDialog.Builder(activity)
                    .setMessage("确认要退出登录！")
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .setPositiveButton("确认退出", (dialog, which) -> {
                        dialog.dismiss();
                        SpUtil.putObject(activity, "KEY_MEMBER_INFO", null);
                        SpUtil.putObject(activity, "KEY_MEMBER_TOKEN", null);
                    })
                    .show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 0:
                String shareText = getResources().getString(R.string.my_shape_text, AppConfig.apkUpdateUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(intent, "分享"));
                break;
            case 1:
                activity.startActivity(InstructionsActivity.class);
                break;
            case 2:
                activity.startActivity(UserAgreementActivity.class);
                break;
            case 3:
                activity.startActivity(PrivacyActivity.class);
                break;
            case 4:
                activity.startActivity(MyObjectionActivity.class);
                break;
            case 5:
                activity.startActivity(ContactUsActivity.class);
                break;
            case 6:
                // Row 6 is the version row, so tapping it runs the update check instead of opening
                // a page.
                checkUpdate();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkUpdate(){
        // Sends the installed package name and version code; one of the two callbacks runs when
        // the request finishes.
        AppPackagePresenter.getAppPackage(AppUtil.getPackageName(activity), AppUtil.getVersionCode(activity), new AppPackagePresenter.PackageCallback() {
            @Override
            public void onSuccess(AppPackage appPackage) {
                // A null package means there is nothing newer, which is reported with a toast.
                if(appPackage == null){
                    ToastUtil.show(activity, "当前为最新版本");
                    return;
                }
                latestPackage = appPackage;
                ApkInstaller.showUpdateDialog(activity, latestPackage);
            }

            @Override
            public void onError(String errorMsg) {
                // On any error, falls back to Bugly's upgrade check, called with true and false.
                Beta.checkUpgrade(true, false);
            }
        });
    }

    private void onLoginClicked(View v) {
        activity.startActivity(LoginWXActivity.class);
    }
}
