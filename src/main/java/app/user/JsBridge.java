package app.user;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.melvetix.util.ToastUtil;

/**
 * Object the contact page reaches as window.injectedObject.
 */
public class JsBridge {

    /**
     * The activity supplies the UI thread, the clipboard service and the toast context.
     */
    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies a contact (e.g. a WeChat id or QQ number) to the clipboard. The page calls this on the
     * WebView's bridge thread, so the work is posted to the UI thread.
     */
    @JavascriptInterface
    public void copyContact(String text) {
        activity.runOnUiThread(() -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is only a description of the clip; pasting gives the page's text as
            // passed.
            clipboard.setPrimaryClip(ClipData.newPlainText("contact", text));
            ToastUtil.show(activity, "已复制：" + text);
        });
    }
}
