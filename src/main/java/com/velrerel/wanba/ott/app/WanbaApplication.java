/*
 * Fills the static fields of Product once at process start. Flavor, app id and app key come from
 * the manifest meta-data, and the version comes from the package info. Device identifiers come
 * from Util and from the Wi-Fi connection info. Code that reads Product sees these values only
 * after this onCreate has run.
 */
package com.velrerel.wanba.ott.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.Util;

public class WanbaApplication extends Application {
  @Override public void onCreate() {
    super.onCreate();
    try {
      PackageManager packageManager = getPackageManager();
      String packageName = getPackageName();
      ApplicationInfo appInfo =
          packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

      // All three keys are read from the manifest meta-data bundle, which is loaded only because
      // GET_META_DATA was passed above.
      Product.flavor = appInfo.metaData.getString("PRODUCT_FLAVOR");
      Product.appId = appInfo.metaData.getString("PRODUCT_APPID");
      Product.appKey = appInfo.metaData.getString("PRODUCT_APPKEY");
      Product.packageName = packageName;

      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
      Product.versionName = packageInfo.versionName;
      Product.versionCode = packageInfo.versionCode;

      Product.stb = Util.getDeviceId(this);
      WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
      Product.macAddr = wifi.getConnectionInfo().getMacAddress();
    } catch (PackageManager.NameNotFoundException e) {
      // When the package lookup fails, every assignment after the failing call is skipped and
      // those Product fields keep their previous values.
      e.printStackTrace();
    }
  }
}
