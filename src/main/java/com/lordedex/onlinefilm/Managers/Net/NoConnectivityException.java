package com.lordedex.onlinefilm.Managers.Net;

import java.io.IOException;

/**
 * Subclasses IOException so Retrofit reports it through onFailure like any other network error.
 */
public class NoConnectivityException extends IOException {
    // You can send any message whatever you want from here.
    @Override
    public String getMessage() {
        // Always this fixed text, whatever message was supplied.
        return "No Internet Connection";
    }

}
