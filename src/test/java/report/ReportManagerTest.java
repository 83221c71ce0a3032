package report;

import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hz.ack.AppConfig;
import com.nirvana.prd.sms.auth.Tokens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    private static JsonArray lines(JsonObject upload) {
        // uploadLogInfo holds the lines as a JSON array encoded in a string, so it is parsed a
        // second time.
        return JsonParser.parseString(upload.get("uploadLogInfo").getAsString()).getAsJsonArray();
    }

    /** Waits until the manager's worker has run everything posted before. */
    private static void drain(ReportManager manager) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        manager.handler.post(done::countDown);
        // Fails the test instead of hanging if the worker stalls.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void debugLinesAreUploadedAndABatchIsKeptUntilTheServerTakesIt() throws Exception {
        StubServer stub = server();
        // Earlier tests may have uploaded to the shared stub server, so only uploads after this
        // count are checked.
        int before = stub.logUploads().size();
        Tokens tokens = new Tokens();
        // The supplier returns this same Tokens object, so credentials set on it later take
        // effect.
        ReportManager manager = new ReportManager(RuntimeEnvironment.getApplication(), () -> tokens);

        // Kept without credentials, and kept when no reply comes back.
        manager.debug("第一行");
        drain(manager);
        tokens.setStsToken("sts");
        tokens.setAccessKeyId("key-id");
        tokens.setAccessKeySecret("key-secret");
        String baseUrl = AppConfig.baseUrl;
        // Nothing serves HTTP on local port 9, so this upload gets no reply.
        AppConfig.baseUrl = "http://127.0.0.1:9/";
        try {
            manager.debug("第二行");
            drain(manager);
        } finally {
            AppConfig.baseUrl = baseUrl;
        }
        // Neither earlier attempt reached the stub server.
        assertEquals(before, stub.logUploads().size());

        manager.debug("第三行");
        await(() -> stub.logUploads().size() == before + 1);
        JsonObject upload = stub.logUploads().get(before);
        assertEquals("sts", upload.get("stsToken").getAsString());
        JsonArray sent = lines(upload);
        // All three lines are sent: the two kept ones and this one.
        assertEquals(3, sent.size());
        // The text of each line sits under u.content.
        String content = sent.get(2).getAsJsonObject().getAsJsonObject("u").get("content").getAsString();
        assertTrue(content.contains("[DEBUG]") && content.endsWith(":第三行"));

        // The server answered OK, so the next batch holds only the new line.
        manager.debug("第四行");
        await(() -> stub.logUploads().size() == before + 2);
        List<JsonObject> uploads = stub.logUploads();
        assertEquals(1, lines(uploads.get(before + 1)).size());
        // Stops the worker so it does not outlive the test.
        manager.stop();
    }
}
