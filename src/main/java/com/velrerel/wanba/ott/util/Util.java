package com.velrerel.wanba.ott.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
    private static RequestQueue sRequestQueue = null;

    /**
     * The one Volley queue of the requests that outlive a screen (reports, payments), made with
     * the application's context on the first.
     */
    public static RequestQueue requestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * The set-top box id: the device's ANDROID_ID, else its serial. Never null, as it goes into
     * headers, paths and form fields.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = Build.SERIAL;
        }
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    /**
     * The query that signs a CDN path: "?t=" the time in hex seconds, "&sign=" md5 of app key,
     * path and time.
     */
    public static String encryptUrl(String path) {
        String t = Long.toHexString(System.currentTimeMillis() / 1000);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] sum = md5.digest((Product.appKey + path + t).getBytes(Charset.forName("UTF-8")));
            return "?t=" + t + "&sign=" + String.format("%032x", new BigInteger(1, sum));
        } catch (NoSuchAlgorithmException e) {
            return "?t=" + t;
        }
    }
}
