package com.velrerel.wanba.ott.util;

import android.net.Uri;

/**
 * One APK download: what is fetched, and the DownloadManager id it got. The app id, name,
 * description and size are given by the callers but nothing reads them.
 */
public class DownloadTask {
    private final Uri mDownloadUri;
    private long mDownloadId = -1;

    public DownloadTask(String appId, Uri downloadUri, String appName, String appDesc, long appSize) {
        mDownloadUri = downloadUri;
    }

    public Uri getDownloadURI() {
        return mDownloadUri;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }
}
