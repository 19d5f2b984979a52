/*
 * Checks connectivity before each OkHttp call goes out. intercept asks isConnected, which reads
 * the active network from the system ConnectivityManager, and then either throws or passes the
 * request down the chain unchanged.
 */
package com.lordedex.onlinefilm.Managers.Net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails every request with NoConnectivityException while the device has no connected network.
 */
public class NetworkConnectionInterceptor implements Interceptor {
    private Context mContext;

    public NetworkConnectionInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!isConnected()) {
            throw new NoConnectivityException();
        }
        return chain.proceed(chain.request());
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A missing active network counts as disconnected, and so does one that exists but is not
        // yet connected.
        return network != null && network.isConnected();
    }
}
