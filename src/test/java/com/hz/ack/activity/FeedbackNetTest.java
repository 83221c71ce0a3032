package com.hz.ack.activity;

import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.click;
import static com.hz.ack.network.NetTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hz.ack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackNetTest {

    @Test
    public void feedbackIsCheckedCountedAndKeptByTheServer() throws Exception {
        // The server keeps feedback from earlier tests, so the count is checked relative to this
        // value.
        int before = server().objections().size();
        MyObjectionActivity feedback = Robolectric.buildActivity(MyObjectionActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.objection_edit_et);
        TextView counter = feedback.findViewById(R.id.maxlength_tv);

        // Empty content is refused with a toast.
        click(feedback.findViewById(R.id.end_button));
        assertEquals("请输入您的意见内容", ShadowToast.getTextOfLatestToast());

        content.setText("好".repeat(520));
        // Input is capped at 500 characters. The counter shows length/500.
        assertEquals(500, content.length());
        assertEquals("500/500", counter.getText().toString());
        content.setText("连点很好用");
        assertEquals("5/500", counter.getText().toString());

        ((EditText) feedback.findViewById(R.id.objection_email)).setText("user@example.com");
        click(feedback.findViewById(R.id.end_button));
        // The request completes off the main thread; on success the activity finishes.
        await(feedback::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        List<JsonObject> kept = server().objections();
        assertEquals(before + 1, kept.size());
        JsonObject objection = kept.get(kept.size() - 1);
        assertEquals("连点很好用", objection.get("objectionContent").getAsString());
        // remark is a JSON string nested inside the objection and holds the email.
        JsonObject remark = JsonParser.parseString(objection.get("remark").getAsString()).getAsJsonObject();
        assertTrue(remark.get("email").getAsString().equals("user@example.com"));
    }
}
