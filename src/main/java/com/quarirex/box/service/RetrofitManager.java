package com.quarirex.box.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quarirex.box.utils.SPUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds the RetrofitService of the box the app talks to. url is that box's address,
 * scheme://host:port without a trailing slash: the box's own access point (the "box_url" setting),
 * a box found on the LAN, or the local end of the P2P tunnel. Whoever changes url calls
 * manager.initializeManager(), and every caller reads mRetrofitService afresh.
 */
public class RetrofitManager {

    /**
     * Key of the box-address setting in the app's settings store (SPUtils).
     */
    public static final String BOX_URL_KEY = "box_url";
    /**
     * The box's address on its own Wi-Fi access point, when the setting is not set.
     */
    public static final String BOX_URL_DEFAULT = "http://10.10.10.254:80";

    public static volatile String url = BOX_URL_DEFAULT;
    public static RetrofitManager manager;
    public static volatile RetrofitService mRetrofitService;

    private final OkHttpClient client;
    private final Executor callbackExecutor;

    private RetrofitManager() {
        // A short connect timeout: the LAN search sends 256 requests, most to addresses where
        // nothing answers, and OkHttp runs at most 64 at once; all must have failed within the
        // search's 15 seconds.
        client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Callbacks run on the main thread, where the screens' callbacks touch their views.
        final Handler handler = new Handler(Looper.getMainLooper());
        callbackExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * The box's address on its own access point: the "box_url" setting.
     */
    public static String boxUrl() {
        return SPUtils.getInstance().getString(BOX_URL_KEY, BOX_URL_DEFAULT);
    }

    public static void init(Context context) {
        url = boxUrl();
        manager = new RetrofitManager();
        manager.initializeManager();
    }

    /**
     * Builds the service for the current url.
     */
    public void initializeManager() {
        mRetrofitService = new Retrofit.Builder()
                .baseUrl(url + "/")
                .client(client)
                .callbackExecutor(callbackExecutor)
                .build()
                .create(RetrofitService.class);
    }
}
