/*
 * Creates the two OkHttp interceptors that ApiClient installs. The header interceptor rejects a
 * request while another request with the same URL string is still in flight. Otherwise it adds a
 * JSON content type, a time/secret signature pair, the stored member token and fixed app identity
 * headers before proceeding, and its finally block releases the URL. The logging interceptor
 * writes full request and response bodies to Logger under LOG_TAG.
 */
package com.hz.ack.network;

import com.hz.ack.AppConfig;
import com.hz.ack.base.App;
import com.hz.ack.util.DateUtil;
import com.hz.ack.util.Md5Util;
import com.hz.ack.util.SpUtil;
import com.melvetix.util.Logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpInterceptors {
    public static final String LOG_TAG = "------";

     public static Interceptor createHeaderInterceptor() {

        return new Interceptor() {
            // URLs of requests in flight, used to cancel duplicate requests
            private Map requestTimes = new LinkedHashMap();
            @Override
            public Response intercept(Chain chain) throws IOException {
                String url=chain.request().url().toString();
                Long requestTime= System.currentTimeMillis();
                try {
                // The duplicate call is cancelled and fails with IOException "cancel" before any
                // header is built. Calls run on several threads, so the map is used under its lock.
                synchronized (requestTimes) {
                    if (requestTimes.size()>0) {
                        if (requestTimes.containsKey(url)) {
                            chain.call().cancel();
                            throw new IOException("cancel");
                        }
                    }
                    // The URL is recorded only after the duplicate check, keyed by URL with this
                    // call's start time as the value.
                    requestTimes.put(url,requestTime);
                }

                Request.Builder builder = chain.request().newBuilder().addHeader("Content-Type", "application/json;charSet=UTF-8");
                String currentTime = String.valueOf(DateUtil.currentTimeSeconds());
                // secret is the MD5 of the seconds string followed by AppConfig.appKey. The time
                // and secret headers go out only when AppConfig.enabled is set.
                String secret = Md5Util.md5(currentTime + AppConfig.appKey);
                String token = SpUtil.getString(App.getInstance(), "KEY_MEMBER_TOKEN");

                if (AppConfig.enabled) {
                    builder.addHeader("time", currentTime);
                    builder.addHeader("secret", secret);
                }
                // Authorization is left out when no token is stored or the stored token is empty.
                if (token != null && !(token.equals(""))) {
                    builder.addHeader("Authorization", token);
                }
                builder.addHeader("tenantId", "" + AppConfig.tenantId);
                builder.addHeader("appCode", "" + AppConfig.appCode);
                builder.addHeader("appVersion", "1.2.3");
                builder.addHeader("appPackage", "com.hz.ack");
                return chain.proceed(builder.build());
                } catch (IOException ex){
                    throw ex;
                } finally {
                    synchronized (requestTimes) {
                        // The entry is removed only when the URL is present and some entry holds
                        // this call's start time. A rejected duplicate never stored its own time,
                        // so it normally leaves the first call's entry for that call to release.
                        if (requestTimes.containsKey(url)&& requestTimes.containsValue(requestTime)) {
                            requestTimes.remove(url);
                        }
                    }
                }
            }
        };
    }

     public static HttpLoggingInterceptor createLoggingInterceptor() {
        // Level BODY logs headers and full bodies of both requests and responses.
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.infoWithTag(LOG_TAG, "log:" + message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }
}
