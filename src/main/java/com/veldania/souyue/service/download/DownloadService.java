/*
 * A started service that enqueues one system download per start command and then stops itself. The
 * download manager carries on with the transfer after the service is gone.
 */
package com.veldania.souyue.service.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/** Downloads the file at the extra "url" (an ad's app) with the system's download manager. */
public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a service, so it is checked before
        // reading "url".
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url != null) {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle(url.substring(url.lastIndexOf('/') + 1)));
        }
        // Runs even when url is null; stopSelf(startId) stops the service only if no newer start
        // has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
