package com.hz.ack.activity.fragment;

import static com.hz.ack.network.NetTestSupport.click;
import static com.hz.ack.network.NetTestSupport.login;
import static com.hz.ack.network.NetTestSupport.server;
import static com.hz.ack.network.NetTestSupport.storeMembership;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.ack.R;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.BroadcastHelper;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentNetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The broadcast is delivered on the main looper, so idle before reading the views.
     */
    private static void memberChanged() {
        BroadcastHelper.getInstance().sendMemberInfoChangeBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mineTabFollowsLoginAndMembership() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the mine tab. Logged out, the nickname shows the login prompt.
        click(main.findViewById(R.id.llE));
        assertEquals(app.getString(R.string.my_login_text), text(main, R.id.nickname));

        login(app, "13900000004");
        // "Y" whose time ran out is no member.
        storeMembership(app, -60_000L);
        memberChanged();
        // The phone number is shown with its middle four digits masked: 13900000004 becomes
        // 139****0004.
        assertEquals("139****0004", text(main, R.id.nickname));
        ImageView avatar = main.findViewById(R.id.member_head_iv);
        // Without a running membership, the default avatar and the plain type text are shown.
        assertEquals(R.mipmap.tx_man_3, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.my_member_type_text), text(main, R.id.member_type_text));

        // 30 days is 2,592,000,000 ms, which is over Integer.MAX_VALUE, hence the long literal.
        // The expected date uses the same DateUtil formatting as the screen.
        String expiry = DateUtil.formatDate(storeMembership(app, 30L * 24 * 3600 * 1000).getExpirationTime());
        memberChanged();
        assertEquals("年度会员", text(main, R.id.member_type_text));
        assertEquals("到期日期 " + expiry, text(main, R.id.expiration_time_text));
        assertEquals(app.getString(R.string.my_member_button_text_1),
                ((TextView) main.findViewById(R.id.upgrade_to_member_button)).getText().toString());
    }
}
