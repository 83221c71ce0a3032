/*
 * Application that keeps a stack of live activities, pushed and popped by BaseActivity's onCreate
 * and onDestroy, so that finishAllActivities can close each one; on start it logs the OS version
 * and screen size.
 */
package com.melvetix.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.melvetix.util.Logger;
import com.melvetix.util.ScreenUtil;

import java.util.Stack;

public class BaseApplication extends Application {

    /**
     * @describe 堆栈实现,将实现压栈出栈
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    private static String tag = BaseApplication.class.getName();

    /**
     * @describe 输入日志信息，显示系统版本和屏幕尺寸
     */
    private void logDeviceInfo() {

        Logger.info(tag, "OS : " + Build.VERSION.RELEASE + " ( " + Build.VERSION.SDK_INT + " )");

        int w = ScreenUtil.getScreenWidth(this.getApplicationContext());
        int h = ScreenUtil.getScreenHeight(this.getApplicationContext());

        Logger.info(tag, "Screen Size: Y:" + h + " X: " + w);
    }
    
    /*
     * 以下对本应用活动页面的栈管理实现
     *************************************/
	
	/**
	 * @describe 压栈
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * @describe 压栈里栈顶活动
	 */
	public Activity peekActivity() {
		// Throws NoSuchElementException when no activity is on the stack.
		return activityStack.lastElement();
	}

	/**
	 * @describe 关闭所有Activity
	 */
	public void closeAllActivities() {
		this.finishAllActivities();
	}

	/**
	 * @describe 结束所有的Activity
	 */
	public void finishAllActivities() {

		// Each activity is asked to finish and the stack is cleared at once, so their later
		// onDestroy calls to popActivity find nothing to remove.
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
        activityStack.clear();
	}

	/**
	 * @describe 获得当前管理的活动数量
	 */
	public int getActivityCount() {
		return activityStack.size();
	}

	/**
	 * @describe 弹出活动
	 */
	public void popActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Removes by equality; an activity not on the stack leaves it unchanged.
		activityStack.remove(activity);
	}

	/*
	 * 以上是本应用活动页面的栈管理实现
	 *************************************/

	/**
	 * @describe 初始化打印相关的设备属性到日志中
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.logDeviceInfo();
	}

}
