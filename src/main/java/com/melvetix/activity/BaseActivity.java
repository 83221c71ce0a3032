/*
 * Base for activities that take messages on the main looper: onCreate wires the handler's listener
 * to the abstract handleMessage and records the activity in BaseApplication's stack, and onDestroy
 * removes it, so the application must be a BaseApplication or the casts throw. Lifecycle steps are
 * logged under the subclass's simple name, and helpers start activities by class with optional
 * extras.
 */
package com.melvetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetix.util.Logger;

import messaging.MessageHandler;

/**
 * Activity class
 * 
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * BaseFragment reads this handler when the fragment is created, so fragments created before a
	 * later swap keep the old one.
	 */
	protected MessageHandler handler = new MessageHandler(Looper.getMainLooper());

	protected abstract void handleMessage(Message msg);

	private String tagName = this.getClass().getSimpleName();
	private long lastClickTime = 0;//记录上一次点击的时间

	/*----------------------------------------------------------------------------------------
	*功能说明：判断点击按钮是否触发点击事件
	*------------------------------------------------------------------------------------------*/
	private boolean isClickAllowed() {

		// Allows a click only if more than 1000 ms have passed since the last allowed one; e.g.
		// last 1000 and now 1800 gives false and keeps 1000, while now 2100 gives true and stores
		// the new time.
		long time = System.currentTimeMillis();

		if (time - lastClickTime > 1000) {

			lastClickTime = System.currentTimeMillis();

			return true;
		}
		return false;
	}


	/*----------------------------------------------------------------------------------------
	*功能说明：获得handler
	*------------------------------------------------------------------------------------------*/
	public MessageHandler getHandler() {
		return handler;
	}

	/*----------------------------------------------------------------------------------------
	*功能说明：生命周期--onCreate
	*------------------------------------------------------------------------------------------*/
	protected void onCreate(Bundle savedInstanceState) {

		Logger.info(tagName, "--->onCreate()");

		super.onCreate(savedInstanceState);

		//设置handler
		setHandler();

		//此处利  Application 中对所有 Activity 的统一管理 , 有利于在关闭程序时 , 关闭所有 Activity
		((BaseApplication) getApplicationContext()).pushActivity(this);

		// The cast throws ClassCastException unless the application class is a BaseApplication.
		Logger.info(tagName, "--->寨内Activity的总数：" + ((BaseApplication) getApplicationContext()).getActivityCount());
	}
	
	protected void onDestroy() {

		Logger.info(tagName, "--->onDestroy()");

		super.onDestroy();

		//此处利  Application 中对所有 Activity 的统一管理 , 有利于在关闭程序时 , 关闭所有 Activity
		((BaseApplication) getApplicationContext()).popActivity(this);

		Logger.info(tagName, "--->寨内Activity的总数：" + ((BaseApplication) getApplicationContext()).getActivityCount());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the activity and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {

		Logger.info(tagName, "--->onPause()");

		super.onPause();
	}

	protected void onResume() {

		Logger.info(tagName, "--->onResume()");

		super.onResume();
	}

	/*----------------------------------------------------------------------------------------
	*功能说明：设置handler
	*------------------------------------------------------------------------------------------*/
	public void setHandler(MessageHandler handler) {
		// A replacement handler gets no listener from this class, since setHandler() ran only on
		// the handler present during onCreate.
		this.handler = handler;
	}

	/*----------------------------------------------------------------------------------------
	*功能说明：启动 Activity
	*------------------------------------------------------------------------------------------*/
	public void startActivity(Class<?> cls) {

		startActivity(cls, null);
	}

	/*----------------------------------------------------------------------------------------
	*功能说明：启动 Activity
	*------------------------------------------------------------------------------------------*/
	public void startActivityForResult(Class<?> cls, Bundle bundle,
                                       int requestCode) {

		Intent intent = new Intent();

		intent.setClass(this, cls);

		// A null bundle means the intent carries no extras.
		if (bundle != null) {

			intent.putExtras(bundle);
		}

		this.startActivityForResult(intent, requestCode);
	}

	private void setHandler() {
		// Messages are forwarded to the subclass, so handleMessage runs on the main thread.
		handler.setMessageListener(new MessageHandler.MessageListener() {
			@Override
			public void handleMessage(Message msg) {
				BaseActivity.this.handleMessage(msg);
			}
		});
	}

	/*----------------------------------------------------------------------------------------
	*功能说明：启动 Activity
	*------------------------------------------------------------------------------------------*/
	public void startActivity(Class<?> cls, Bundle bundle) {

		Intent intent = new Intent();

		intent.setClass(this, cls);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		this.startActivity(intent);
	}

}
