package com.hz.ack.activity;

import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.click;
import static com.hz.ack.network.NetTestSupport.server;
import static com.hz.ack.network.NetTestSupport.storedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hz.ack.R;
import com.hz.ack.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginNetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smsCodeLogsInStoresMemberAndOpensMain() throws Exception {
        String phone = "13912345678";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phoneEdit = login.findViewById(R.id.username);
        EditText codeEdit = login.findViewById(R.id.password);
        Button codeButton = login.findViewById(R.id.verify_code_button);
        ((CheckBox) login.findViewById(R.id.agreest_cb)).setChecked(true);

        phoneEdit.setText("12812345678");
        click(login.findViewById(R.id.login));
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

        phoneEdit.setText(phone);
        // Brings the stub server up before the code is requested.
        server();
        click(codeButton);
        // Waits until the server has issued a code for this phone.
        await(() -> server().smsCode(phone) != null);
        // After sending, the button shows a countdown.
        assertTrue(codeButton.getText().toString().endsWith("秒后可重新发送"));

        // A wrong code: the server's message, nothing stored.
        codeEdit.setText("000000");
        click(login.findViewById(R.id.login));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SpUtil.getString(app, "KEY_MEMBER_TOKEN"));
        assertNull(storedMember(app));

        // The right code is read back from the server.
        codeEdit.setText(server().smsCode(phone));
        click(login.findViewById(R.id.login));
        await(() -> login.isFinishing());

        assertNotNull(SpUtil.getString(app, "KEY_MEMBER_TOKEN"));
        // The stored nickname is the phone number with its middle digits masked.
        assertEquals("139****5678", storedMember(app).getNickName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.pst.ACTION_MEMBER_INFO_CHANGE".equals(i.getAction())));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void networkErrorShowsNetworkToastAndStoresNothing() throws Exception {
        // The finally block brings the server back, so later tests find it running.
        server().stop();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((CheckBox) login.findViewById(R.id.agreest_cb)).setChecked(true);
            ((EditText) login.findViewById(R.id.username)).setText("13912345678");
            ((EditText) login.findViewById(R.id.password)).setText("123456");
            click(login.findViewById(R.id.login));
            await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
            assertNull(SpUtil.getString(app, "KEY_MEMBER_TOKEN"));
        } finally {
            server();
        }
    }
}
