package com.melvetix.net;

import static com.hz.ack.network.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import com.hz.ack.base.MyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultDispatcherTest {

    public static class TargetActivity extends MyBaseActivity {
        Message received;

        @Override
        protected void initContentView(Bundle savedInstanceState) {
        }

        @Override
        protected void handleMessage(Message msg) {
            // Copied because the looper recycles a message once it has been handled, and the test
            // reads it after that.
            received = Message.obtain(msg);
        }
    }

    public interface AccountApi extends ProxyCallback {
        String query(int requestCode);
    }

    public static class AccountRequests extends ResultDispatcher implements AccountApi {
        public AccountRequests(Object target) {
            super(target);
        }

        @Override
        public String query(int requestCode) {
            // Canned reply; its success flag and message are what the test reads back.
            return "{\"success\":true,\"message\":\"查询成功\"}";
        }
    }

    @Test
    public void proxiedCallResultReachesTheTargetHandlerUnderItsRequestCode() throws Exception {
        TargetActivity target = Robolectric.buildActivity(TargetActivity.class).setup().get();
        // The test expects the argument 7 to come back as the message's what.
        AccountApi api = (AccountApi) new AccountRequests(target).asProxy();
        api.query(7);
        // The result arrives asynchronously, so poll until the handler has seen it.
        await(() -> target.received != null);

        assertEquals(7, target.received.what);
        JsonResult result = ResultDispatcher.getResult(target.received);
        assertTrue(result.isSuccess());
        assertEquals("查询成功", result.getMessage());
    }
}
