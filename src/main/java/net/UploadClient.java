package net;

import com.hz.ack.AppConfig;
import com.melvetix.util.Logger;
import com.nirvana.prd.sms.auth.net.UploadInfoRequest;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a log batch to the app's server. Runs on the caller's thread (the logger's worker).
 */
public class UploadClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client lets uploads reuse connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns the reply text, or null when the request fails.
     */
    public static String upload(UploadInfoRequest request) {
        try {
            JSONObject body = new JSONObject();
            // org.json drops a key whose value is null, so null fields are left out of the body.
            body.put("stsToken", request.getStsToken());
            body.put("accessKeyId", request.getAccessKeyId());
            body.put("accessKeySecret", request.getAccessKeySecret());
            body.put("uploadLogInfo", request.getUploadLogInfo());
            Request httpRequest = new Request.Builder()
                    .url(AppConfig.baseUrl + "log/upload")
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            try (Response response = client.newCall(httpRequest).execute()) {
                // The body is returned whatever the status code, so an error reply still comes
                // back as text.
                return response.body().string();
            }
        } catch (Exception e) {
            Logger.errorWithTag("UploadClient", "日志上传失败 " + e.getMessage());
            // Null means an exception was thrown: while building the JSON, in the network call, or
            // while reading the reply.
            return null;
        }
    }
}
