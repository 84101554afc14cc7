package com.velrerel.wanba.ott.util;

import android.net.Uri;

/**
 * One APK download: what is fetched, and the DownloadManager id it got.
 */
public class DownloadTask {
    private final String mAppId;
    private final Uri mDownloadUri;
    private final String mAppName;
    private final String mAppDesc;
    private final long mAppSize;
    private long mDownloadId = -1;

    public DownloadTask(String appId, Uri downloadUri, String appName, String appDesc, long appSize) {
        mAppId = appId;
        mDownloadUri = downloadUri;
        mAppName = appName;
        mAppDesc = appDesc;
        mAppSize = appSize;
    }

    public Uri getDownloadURI() {
        return mDownloadUri;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }
}
