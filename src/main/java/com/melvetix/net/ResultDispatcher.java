/*
 * Delivers a JsonResult to a BaseActivity or BaseFragment. It puts the result into a Bundle under
 * RESULT_KEY and sends a Handler message whose what field is the request code; getResult unpacks
 * it on the receiving side. createProxy and asProxy wrap a dispatcher in ProxyInvocationHandler,
 * so interface calls run on a background thread and their results return through onResult.
 */
package com.melvetix.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvetix.activity.BaseActivity;
import com.melvetix.activity.BaseFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

/**
 * 处理异步返回结果
 *
 */
public class ResultDispatcher implements ProxyCallback {

	public static final String RESULT_KEY = "result";
	ResultCallback callback;
	Object target;

	public ResultDispatcher(Object target) {
		this.target = target;
	}

	public ResultDispatcher(Object target, ResultCallback callback) {
		this.callback = callback;
	}

	public static JsonResult getResult(Message message){
		Bundle data = message.getData();
		return (JsonResult) data.getSerializable(RESULT_KEY);
	}

	@Override
	public void onResult(JsonResult result, int requestCode) {
		Bundle data = new Bundle();
		data.putSerializable(RESULT_KEY, result);

		Handler handler = null;
		if (target instanceof BaseActivity){
			handler = ((BaseActivity) target).getHandler();
		}else if (target instanceof BaseFragment){
			handler = ((BaseFragment) target).getMyHandler();
		}

		if (handler != null){
			Message message = handler.obtainMessage(requestCode);
			message.setData(data);
			handler.sendMessage(message);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends ProxyCallback> T createProxy(Class<T> clazz, Object target) {
		T dispatcher;
		try {
			Constructor<T> constructor = clazz.getConstructor(Object.class);
			dispatcher = constructor.newInstance(target);
			ProxyInvocationHandler handler = new ProxyInvocationHandler(dispatcher);
			return (T) Proxy.newProxyInstance(dispatcher.getClass().getClassLoader(), dispatcher.getClass().getInterfaces(), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ProxyCallback asProxy() {
		ProxyInvocationHandler handler = new ProxyInvocationHandler(this);
		return (ProxyCallback) Proxy.newProxyInstance(getClass().getClassLoader(), getClass().getInterfaces(), handler);
	}

	@Override
	public ResultCallback getCallback() {
		if (callback != null) {
			return callback;
		}
		return  this;
	}
	
}
