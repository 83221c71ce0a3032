package com.hz.ack.activity.my;

import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.click;
import static com.hz.ack.network.NetTestSupport.login;
import static com.hz.ack.network.NetTestSupport.server;
import static com.hz.ack.network.NetTestSupport.storedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.hz.ack.R;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class MySetNetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Packages published by a test live in the server: a restart drops them.
        server().stop();
    }

    private static void clickItem(MySetActivity set, int position) {
        ListView list = set.findViewById(R.id.my_set_listview);
        // A fresh row view is built for the click. The position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void confirmLatestDialog() {
        // The latest alert dialog is the confirmation the click just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logoutAndPermanentDeletionClearTheSession() throws Exception {
        login(app, "13900000005");
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        click(set.findViewById(R.id.logout_button));
        confirmLatestDialog();
        // Logout completes asynchronously and ends by finishing the activity.
        await(set::isFinishing);
        assertNull(SpUtil.getString(app, "KEY_MEMBER_TOKEN"));
        assertNull(storedMember(app));

        login(app, "13900000005");
        MySetActivity again = Robolectric.buildActivity(MySetActivity.class).setup().get();
        // Row 0 is permanent deletion. Row 1, used below, is the version check.
        clickItem(again, 0);
        confirmLatestDialog();
        await(again::isFinishing);
        assertEquals("账号已永久删除", ShadowToast.getTextOfLatestToast());
        assertNull(SpUtil.getString(app, "KEY_MEMBER_TOKEN"));
        assertNull(storedMember(app));
    }

    @Test
    public void versionUpdateDownloadsTheNewerPackageAndMainOffersIt() throws Exception {
        server();
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        clickItem(set, 1);
        // Nothing newer is published yet, so only this toast appears.
        await(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Version code 2, named "1.1", not forced.
        server().setNewestPackage(2, "1.1", "修复若干问题", false);
        clickItem(set, 1);
        // The download runs in the background. The install intent follows when it is done.
        await(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent install = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI from the app's FileProvider, since file URIs cannot be handed to the
        // installer on API 24 and later.
        assertEquals("com.hz.ack.fileprovider", install.getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // ZipFile reads the archive's central directory at the end, so a truncated download fails
        // to open here.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("package.txt") != null);
        }

        // MainActivity checks the same at start; a forced update can't be cancelled.
        server().setNewestPackage(3, "1.2", "重要更新", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity checks asynchronously. The title test skips any dialog from an earlier
        // check that might still be the latest.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("1.2"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重要更新", shadowOf(offer).getMessage().toString());
        // A forced update cannot be cancelled.
        assertFalse(shadowOf(offer).isCancelable());
    }
}
