/*
 * Builds and caches one shared ApiClient from an OkHttpClient with a connectivity interceptor, a
 * 30-second connect timeout and a 300-second read timeout. Retrofit wraps that client with a Gson
 * converter that writes null fields and parses leniently. The client field must be set, through
 * getApiClient or ResetClient, before CancellAll is called.
 */
package com.lordedex.onlinefilm.Managers.Net;

import com.google.gson.GsonBuilder;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.MyApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService {
    private static ApiClient mApiClient = null;
    private static Retrofit mRetrofitService;
    private static OkHttpClient client;
    private final static String TAG = "ApiService";

    private ApiService() {

    }

    private static void createApiService() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new NetworkConnectionInterceptor(MyApplication.getAppContext()))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS)
                .build();
        mRetrofitService = new Retrofit.Builder()
                .baseUrl(LocalVars.Farsi_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().setLenient().create()))
                .build();
    }

    public static ApiClient getApiClient() {

        if (mApiClient == null) {
            createApiService();
            mApiClient = mRetrofitService.create(ApiClient.class);
            return mApiClient;
        } else {
            return mApiClient;
        }
    }

    /**
     * Rebuilds unconditionally and replaces the cached client, so calls still running belong to
     * the old OkHttpClient and CancellAll no longer reaches them.
     */
    public static void ResetClient() {
        createApiService();
        mApiClient = mRetrofitService.create(ApiClient.class);
    }

    public static void CancellAll() {
        client.dispatcher().cancelAll();
    }
}
