/*
 * Action strings for broadcast intents; the private constructor throws, which keeps this a static
 * holder.
 */
package com.melvetix.util;

/**
 * Broadcast Actions
 *
 */
public class BroadcastActions {


	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	// APK更新
	public static final String APK_UPDATE_ACTION = "apk.update.action";
	// 定义推送的Action
	public static final String PUSH_ACTION = "fm.data.push.action"; 


	private BroadcastActions() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
}
