/*
 * Gathers static helpers used across the app: drawing a gesture as a path, reading the channel
 * name from manifest meta-data, WebView settings, a click debouncer, and login and membership
 * gates. Login and membership checks read the member record stored under "KEY_MEMBER_INFO" and the
 * token under "KEY_MEMBER_TOKEN" through SpUtil. Ad switches in AppConfig and the Huawei channel
 * check can grant access without any member record. The ensure methods do more than check: when
 * the check fails they open the login or recharge screen and return false.
 */
package com.hz.ack.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.hz.ack.AppConfig;
import com.hz.ack.activity.LoginWXActivity;
import com.hz.ack.activity.my.MemberRchargeActivity;
import com.hz.ack.base.App;
import com.hz.ack.base.BaseFragment;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.MyChannelEnum;
import com.hz.ack.mmkv.MmkvUtils;
import com.melvetix.activity.BaseActivity;
import com.melvetix.util.ToastUtil;

import java.util.List;

/**
 * 一些通用的工具方法
 */

public class AppUtils2 {

    /**
     * Two clicks on the same id closer together than this many milliseconds count as rapid.
     */
    private static final int CLICK_INTERVAL_MS = 1000;
    /**
     * These two fields are shared by every caller of isRapidClickId across all screens, not kept
     * per view or per activity.
     */
    private static long lastClickTime;
    private static int lastClickId;

    /**
     * 手势路径转路径
     *
     * @param gesture 手势路径
     * @return 路径
     */
    public static Path toPath(List<Point> gesture) {
        Path path = new Path();
        // The list needs at least one point, because get(0) throws on an empty list. The loop adds
        // the first point again, so the path's first segment starts and ends at the same spot.
        Point firstPoint = gesture.get(0);
        path.moveTo(firstPoint.x, firstPoint.y);
        for (Point point : gesture) {
            path.lineTo(point.x, point.y);
        }
        return path;
    }


    /**
     * Returns the manifest meta-data value for key as a string; an integer 123, for example,
     * becomes "123". It returns null only when context is null. A missing package, any exception,
     * a missing key or an empty value all give the unknown channel code.
     */
    public static String readMetaData(Context context, String key) {
        String value = null;
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    Object obj = info.metaData.get(key);
                    if (obj != null) {
                        value = "" + obj;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return MyChannelEnum.unknown.getCode();
        } catch (Exception e) {
            return MyChannelEnum.unknown.getCode();
        }
        if (TextUtils.isEmpty(value)) {
            value = MyChannelEnum.unknown.getCode();
        }
        return value;
    }


    public static String getChannel(Context context) {
        // readMetaData already turns failures into the unknown code, so this check only catches
        // the null that a null context returns.
        String channel = readMetaData(context, "MY_CHANNEL");
        if (StringUtil.isEmpty(channel)) {
            return MyChannelEnum.unknown.getCode();
        }
        return channel;
    }

    /**
     * 配置WebView设置
     *
     * @param context     上下文
     * @param webSettings WebView设置
     */
    public static void configureWebSettings(Context context, WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);// 开启JavaScript支持
        webSettings.setBlockNetworkImage(false);// 设置非阻塞网络图像
        webSettings.setGeolocationEnabled(true);// 设置地理位置和定位服务
        webSettings.setDomStorageEnabled(true);// 启用DOM存储
        webSettings.setDatabaseEnabled(true);// 启用数据库
    }

    /**
     * 是否可使用会员功能
     */
    public static boolean hasMemberAccess() {
        // The checks run in order and the first one that holds grants access: ads switched off,
        // then the Huawei channel with its ads switched off, then a stored member record that
        // passes verifyIsMember, then an active free-time period from MMKV. Access is denied only
        // when none of them holds.
        if (!AppConfig.showAd) {
            return true;
        }
        if (!AppConfig.showAdHuawei && HuaweiChannelUtil.isHuawei()) {
            return true;
        }
        //读取是否VIP
        AppMember mem = SpUtil.getObject(App.getContext(), "KEY_MEMBER_INFO", AppMember.class);
        if (mem != null && mem.verifyIsMember()) {
            return true;
        }
        boolean vip = MmkvUtils.isFreeTimeActive();
        if (vip) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否响应快速点击
     */
    public static boolean isRapidClickId(int id) {
        // A click on a different id is never rapid but starts the interval, so alternating between
        // two views always passes. Example: id A at 0 ms, id B at 100 ms, id B at 500 ms gives
        // 500 - 100 < 1000, so the last click is rapid.
        if (lastClickId != id) {
            lastClickId = id;
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            boolean isRapidClick = currentTimeMillis - lastClickTime < CLICK_INTERVAL_MS;
            lastClickTime = currentTimeMillis;
            return isRapidClick;
        }
    }

    /**
     * 检查是否响应快速点击
     */
    public static boolean isRapidClick(View view) {
        // A null view never counts as rapid, so the caller goes on handling the click, and the
        // stored id and time stay unchanged.
        if (view == null) {
            return false;
        }
        return isRapidClickId(view.getId());
    }

    /**
     * 检查是否已登录
     *
     * @param context 上下文
     * @return 是否已登录
     */
    public static boolean isLoggedIn(Context context) {
        boolean isLoggedIn = false;
        try {
            // Being logged in needs both a stored member record and a non-empty token. Any
            // exception while reading them counts as logged out.
            AppMember member = SpUtil.getObject(context, "KEY_MEMBER_INFO", AppMember.class);
            String token = SpUtil.getString(context, "KEY_MEMBER_TOKEN");
            if (member != null && StringUtil.isNotEmpty(token)) {
                isLoggedIn = true;
            }
        } catch (Exception e) {
        }
        return isLoggedIn;
    }

    /**
     * 确保已登录
     *
     * @param activity 上下文
     * @return 是否已登录
     */
    public static boolean ensureLoggedIn(Activity activity) {
        boolean isLoggedIn = isLoggedIn(activity);
        // On failure this also shows a toast and starts LoginWXActivity, so callers should stop
        // their action when it returns false.
        if (!isLoggedIn) {
            ToastUtil.showToast(activity, "请先登录");
            Intent intent = new Intent();
            intent.setClass(activity, LoginWXActivity.class);
            activity.startActivity(intent);
        }
        return isLoggedIn;
    }

    /**
     * 确保已登录
     *
     * @param activity 上下文
     * @return 是否已登录
     */
    public static boolean ensureLoggedInBase(BaseActivity activity) {
        // Same steps as ensureLoggedIn, but for a BaseActivity.
        boolean isLoggedIn = isLoggedIn(activity);
        if (!isLoggedIn) {
            ToastUtil.showToast(activity, "请先登录");
            Intent intent = new Intent();
            intent.setClass(activity, LoginWXActivity.class);
            activity.startActivity(intent);
        }
        return isLoggedIn;
    }

    /**
     * 确保是会员，如果不是会员则前往充值页面
     *
     * @param fragment 上下文
     * @return 是否是会员
     */
    public static boolean ensureMemberOrRechargeFrom(BaseFragment fragment) {
        // The fragment's host must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        return ensureMemberOrRecharge(activity);
    }

    /**
     * 确保是会员，如果不是会员则前往充值页面
     *
     * @param activity 上下文
     * @return 是否是会员
     */
    public static boolean ensureMemberOrRecharge(BaseActivity activity) {
        boolean isMember = false;
        boolean isLoggedIn = isLoggedIn(activity);
        // A logged-out user also ends up on the recharge screen rather than the login screen,
        // because isMember stays false.
        if (isLoggedIn) {
            AppMember member = SpUtil.getObject(activity, "KEY_MEMBER_INFO", AppMember.class);
            // member cannot be null here, because isLoggedIn has just read the same key and
            // required a record.
            isMember = member.verifyIsMember();
        }
        if (!isMember) {
            activity.startActivity(MemberRchargeActivity.class);
        }
        return isMember;
    }


    /**
     * 开启VIP功能时，用户不是会员
     *
     * @param member 会员信息
     */
    public static boolean isNotMemberWhenVipEnabled(AppMember member) {
        // The server's VIP switch decides: with VIP off nobody counts as a non-member; with it on,
        // a null or unverified member does.
        if (!AppConfig.serverConfig.isEnabledVip()) {
            return false;
        }
        return member == null || !member.verifyIsMember();
    }

    /**
     * 用户不是会员，会员功能将失效
     *
     * @param member 会员信息
     */
    public static boolean isNotMember(AppMember member) {
        // Uses the same two ad switches as hasMemberAccess but ignores the free-time period, so a
        // user in free time with no membership still gets true.
        if (!AppConfig.showAd) {
            return false;
        }
        if (!AppConfig.showAdHuawei && HuaweiChannelUtil.isHuawei()) {
            return false;
        }
        return member == null || !member.verifyIsMember();
    }
}
