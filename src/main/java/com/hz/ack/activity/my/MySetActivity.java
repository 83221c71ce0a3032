/*
 * Settings screen with a two-row list, account deletion and version update, plus a logout button.
 * Deletion and logout both need a member read from the KEY_MEMBER_INFO cache in initData. On
 * success, both clear the cached member and token, broadcast the change and close the screen. The
 * update row asks AppPackagePresenter for a newer package and hands it to ApkInstaller, falling
 * back to Bugly's upgrade check when that request fails. A storage-permission path, tied together
 * by REQUEST_STORAGE_PERMISSION and the EasyPermissions callbacks, can also start the install of
 * latestPackage.
 */
package com.hz.ack.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.hz.ack.R;
import com.hz.ack.adapter.SettingAdapter;
import com.hz.ack.base.App;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.AppPackage;
import com.hz.ack.network.ApiClient;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.hz.ack.network.presenter.AppPackagePresenter;
import com.hz.ack.util.ApkInstaller;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.Constants;
import com.hz.ack.util.SpUtil;
import com.hz.ack.util.TitleBarHelper;
import com.melvetix.util.AppUtil;
import com.melvetix.util.ToastUtil;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.network.api.AuthApi;
import app.user.BroadcastHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MySetActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    ListView settingsListView;

    Button logoutButton;

    SettingAdapter adapter;

    /**
     * Row data for SettingAdapter. onItemClick relies on the order: position 0 is deletion and
     * position 1 is version update.
     */
    List<Map<String, String>> items = new ArrayList<>();

    private static final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * Read once in initData. A null value means no user is logged in, which blocks both the delete
     * and the logout dialogs.
     */
    AppMember member;
    /**
     * Set by checkUpdate when a newer package exists, and read by the storage-permission path to
     * install it.
     */
    AppPackage latestPackage;


    // MARK: - 初始化与版本更新

    private void initData() {
        this.member = SpUtil.getObject(MySetActivity.this, "KEY_MEMBER_INFO", AppMember.class);
        Map<String, String> deleteAccountItem = new HashMap<>();
        Map<String, String> updateItem = new HashMap<>();
        deleteAccountItem.put("ItemText", "永久注销");
        updateItem.put("ItemText", "版本更新");
        // The update row also shows the installed version name as secondary text under the
        // ItemTextOther key.
        updateItem.put("ItemTextOther", "版本号  " + AppUtil.getVersionName(App.getInstance()));
        items.add(deleteAccountItem);
        items.add(updateItem);
    }

    private void checkUpdate() {
        // Sends this app's package name and version code. A null package in onSuccess means
        // nothing newer is available.
        AppPackagePresenter.getAppPackage(AppUtil.getPackageName(this), AppUtil.getVersionCode(this), new AppPackagePresenter.PackageCallback() {
            @Override
            public void onSuccess(AppPackage appPackage) {
                if (appPackage == null) {
                    ToastUtil.show(MySetActivity.this, "当前为最新版本");
                    return;
                }

                MySetActivity.this.latestPackage = appPackage;
                ApkInstaller.startUpdate(MySetActivity.this, appPackage);
            }

            @Override
            public void onError(String message) {
                // When the lookup fails, the check is handed to Bugly's Beta.checkUpgrade instead.
                Beta.checkUpgrade(true, false);
            }
        });
    }

    /**
     * EasyPermissions calls this again once REQUEST_STORAGE_PERMISSION is granted. With storage
     * access, Android O and later also need the install-unknown-apps permission before
     * latestPackage is installed, and without it the user is sent to that settings page. Without
     * storage access, it requests the permission and returns.
     */
    @Deprecated
    @AfterPermissionGranted(REQUEST_STORAGE_PERMISSION)
    private void methodRequiresWriteExternalPermission() {
        if (EasyPermissions.hasPermissions(this, Constants.PERMISSIONS_STORAGE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = this.getPackageManager().canRequestPackageInstalls();
                if (!hasInstallPermission) {
                    ToastUtil.showRes(this, R.string.string_install_unknow_apk_note);
                    openUnknownAppSourceSettings();
                } else {
                    ApkInstaller.startUpdate(this, latestPackage);
                }
            } else {
                ApkInstaller.startUpdate(this, latestPackage);
            }
        } else {
            EasyPermissions.requestPermissions(this, "程序需要升级，请您开启下载存储权限？", REQUEST_STORAGE_PERMISSION, Constants.PERMISSIONS_STORAGE);
        }
    }

    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void openUnknownAppSourceSettings() {
        // Opens the system page that allows installs from this app, started for result with
        // request code 100.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 100);
    }

    // MARK: - 删除与注销

    private void confirmDeleteAccount() {
        // Only a logged-in member gets the confirmation dialog; otherwise a toast explains that no
        // user is logged in.
        if (this.member != null) {
            new AlertDialog.Builder(this).
                    setTitle("确定要永久删除账号？").
                    setMessage("删除账号之后该账号位置、好友等信息将清空！").
                    setNegativeButton("取消", (dialog, which) -> dismissDeleteDialog(dialog, which)).
                    setPositiveButton("确认", (dialog, which) -> onDeleteConfirmed(dialog, which)).
                    show();
        } else {
            ToastUtil.show(this, "用户未登录");
        }
    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Deletion runs through AppPackagePresenter with the member id, and local data is cleared
        // only inside the callback passed to it.
        AppPackagePresenter.deleteAccount(member.getMemberId(), () -> deleteAccountLocally());
    }

    private void deleteAccountLocally() {
        ToastUtil.show(this, "账号已永久删除");
        // Writing null to the member and token keys matches the logout cleanup, so both paths
        // leave the same local state. The broadcast lets other screens react before this one
        // finishes.
        SpUtil.putString(this, "KEY_MEMBER_INFO", null);
        SpUtil.putString(this, "KEY_MEMBER_TOKEN", null);
        BroadcastHelper.getInstance().sendMemberInfoChangeBroadcast();
        finish();
    }

    // MARK: - 登出逻辑

    private void showLogoutDialog() {
        if (this.member != null) {
            new AlertDialog.Builder(this).
                    setMessage("确认要退出登录！").
                    setNegativeButton("取消", (dialog, which) -> dismissLogoutDialog(dialog, which)).
                    setPositiveButton("确认退出", (dialog, which) -> onLogoutConfirmed(dialog, which)).
                    show();
        } else {
            ToastUtil.show(this, "用户未登录");
        }
    }

    private static void dismissLogoutDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The progress dialog is dismissed on each of the three outcomes, and local session data
        // is kept unless the server call succeeds.
        showProgressDialog("退出登录中...");
        ApiClient.getInstance().create(AuthApi.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onFailure(BaseReponse reponse) {
                        dismissProgressDialog();
                        ToastUtil.show(MySetActivity.this, "退出登录失败,请重试!");
                    }

                    @Override
                    public void onError(Throwable e, boolean isUnexpectedError) {
                        dismissProgressDialog();
                        ToastUtil.show(MySetActivity.this, "退出登录失败,请检测网络!");
                    }

                    @Override
                    public void onSuccess(BaseReponse<String> reponse) {
                        dismissProgressDialog();
                        SpUtil.putString(MySetActivity.this, "KEY_MEMBER_INFO", null);
                        SpUtil.putString(MySetActivity.this, "KEY_MEMBER_TOKEN", null);
                        BroadcastHelper.getInstance().sendMemberInfoChangeBroadcast();
                        finish();
                    }
                });
    }

    // MARK: - 初始化与点击事件

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.my_set_layout);

        new TitleBarHelper().bindTitle(this, "设置");

        // initData fills items before the adapter is built, so both rows are present without a
        // later notify.
        this.initData();
        this.logoutButton = this.findViewById(R.id.logout_button);
        this.logoutButton.setOnClickListener(this);
        this.adapter = new SettingAdapter(this, items);
        this.settingsListView = this.findViewById(R.id.my_set_listview);
        this.settingsListView.setAdapter(adapter);
        this.settingsListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils2.isRapidClick flags are dropped.
        if (AppUtils2.isRapidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.logout_button:
                this.showLogoutDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                this.confirmDeleteAccount();
                break;
            case 1:
                this.checkUpdate();
                break;
            default:
                break;
        }
    }

    // MARK: - 权限申请回调

    @Override
    @Deprecated
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanently refused storage request leads to the app settings dialog; ordinary
        // denials are left alone.
        if (requestCode == REQUEST_STORAGE_PERMISSION && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("提醒")
                    .setRationale("更新程序需要存储权限？")
                    .build()
                    .show();
        }
    }

    @Override
    @Deprecated
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e(tag, "授权成功！");
    }


    @Override
    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which invokes the callbacks above and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
