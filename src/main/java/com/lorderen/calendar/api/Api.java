/*
 * Lazily builds one Retrofit ApiService against baseUrl, shared by the whole app, with 15-second
 * connect and read timeouts, Gson conversion and RxJava 2 call adapters. getApiService is
 * synchronized, so concurrent first calls create only one instance.
 */
package com.lorderen.calendar.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api
{
    /**
     * 服务器地址，系统属性 calendar.server 可以替换它
     */
    public static final String baseUrl = System.getProperty("calendar.server", "http://cl.calendar-host.example:8286/");

    private static ApiService apiService;

    public static synchronized ApiService getApiService()
    {
        if (apiService == null)
        {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            // Retrofit requires baseUrl to end with a slash; callers also append relative paths to
            // it directly.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * 请求头 Cache-Control 的值：客户端不带 HTTP 缓存，总是向服务器取最新数据
     */
    public static String getCacheControl()
    {
        return "no-cache";
    }
}
