/*
 * Builds one shared Retrofit instance, created lazily by getInstance, and API interfaces are made
 * from it with create. Its Gson reads and writes dates as "yyyy-MM-dd HH:mm:ss", calls can return
 * RxJava Observables, and the OkHttp client uses 10-second connect and read timeouts. The logging
 * interceptor is an application interceptor and the header interceptor is a network interceptor,
 * so OkHttp logs each request before the network-level headers are added.
 */
package com.hz.ack.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hz.ack.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiClient instance;
    private final Retrofit retrofit;

    private ApiClient() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }

    /**
     * The second null check inside the class lock keeps two threads from both building an instance
     * on first use.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

        private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(HttpInterceptors.createLoggingInterceptor())
                .addNetworkInterceptor(HttpInterceptors.createHeaderInterceptor())
                .build();
    }

        public <T> T create(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

        public Retrofit getRetrofit() {
        return retrofit;
    }
}
