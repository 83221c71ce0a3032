/*
 * Sends app-wide broadcasts through the application object to signal changed records or member
 * info. The record broadcast is static, while the member-info broadcast is reached through a
 * lazily created single instance.
 */
package app.user;

import android.content.Intent;

import com.hz.ack.base.App;

import com.melvetix.util.Logger;

public class BroadcastHelper {

    private static BroadcastHelper instance;

    public static BroadcastHelper getInstance() {
        // The instance is created on first use and reused after that.
        if (instance == null) {
            instance = new BroadcastHelper();
        }
        return instance;
    }

    public static void sendRecordChangeBroadcast() {
        Intent intent = new Intent("com.hz.ACTION_RECORD_CHANGE");
        App.getInstance().sendBroadcast(intent);
    }

    public void sendMemberInfoChangeBroadcast() {
        Logger.info("BroadcastHelper", "发送用户信息改变公告");
        // Uses a different action prefix from the record broadcast, so receivers must register for
        // this exact string.
        Intent intent = new Intent("com.pst.ACTION_MEMBER_INFO_CHANGE");
        App.getInstance().sendBroadcast(intent);
    }
}
