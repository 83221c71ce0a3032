/*
 * Runs each call on a proxied ProxyCallback in a new background thread, which invokes the same
 * method on the target and parses the returned text into a JsonResult with Gson. It then hands the
 * result, with a request code taken from the first argument, to the target's getCallback().
 */
package com.melvetix.net;

import com.google.gson.Gson;
import com.melvetix.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyInvocationHandler implements InvocationHandler {

	private ProxyCallback target;

	public ProxyInvocationHandler(ProxyCallback target) {
		this.target = target;
	}

	/**
	 * Returns null at once; the real outcome arrives later, on the spawned thread, only through
	 * the callback.
	 */
	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args)
			throws Throwable {
		// 在后台线程中调用目标方法，并把结果分发给回调
		new Thread() {
			@Override
			public void run() {
				try {
					// returnValue must be JSON text for JsonResult; parse failures are caught and printed.
					Object returnValue = method.invoke(target, args);
					if (returnValue != null) {
						
						Gson gson = new Gson();
						JsonResult result = gson.fromJson(returnValue.toString(),
								JsonResult.class);					
						Logger.info("代理请求服务端返回信息：", gson.toJson(result));
						// The first argument must be a request code as text that Integer.valueOf
						// accepts; a null first argument means the result is logged but not
						// delivered.
						if (args[0] != null){
							int requestCode = Integer.valueOf(args[0].toString());
							ResultCallback callback = target.getCallback();
							callback.onResult(result, requestCode);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		return null;
	}
}
