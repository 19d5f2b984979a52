/*
 * Single-method callback; DownloadManager fires it with null to refresh the downloads page.
 */
package com.lordedex.onlinefilm.Managers.Common;

public interface Event {
    void onhappen(String value);
}
