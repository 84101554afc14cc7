/*
 * Listens for DownloadManager completion broadcasts, looks up the finished file's content Uri by
 * its download id and starts the system package installer on it.
 */
package com.velrerel.wanba.ott.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * When DownloadManager reports a finished download, hands the downloaded APK to the package
 * installer.
 */
public class DownloadTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 when the extra is missing. DownloadManager then has no file for it, and the null
        // check below ends the call.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getUriForDownloadedFile returns null for a failed or unknown download, so nothing is
        // installed in that case.
        Uri apk = manager.getUriForDownloadedFile(id);
        if (apk == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The flags matter because a receiver's context is not an activity. NEW_TASK is required
        // to start an activity from it, and the read grant lets the installer open the content
        // Uri.
        context.startActivity(install);
    }
}
