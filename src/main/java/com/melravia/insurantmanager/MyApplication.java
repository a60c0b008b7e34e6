/*
 * Sets up app-wide services when the process starts and keeps device and version details that
 * other screens can read. onCreate initialises xUtils, gathers the version code, device id and
 * model inside one try block, and then sets up the image loader with default settings. The getters
 * only return what onCreate stored, so they are meaningful only after it has run.
 * pagerCurrentPosition is a separate holder that callers set and read themselves.
 */
package com.melravia.insurantmanager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class MyApplication extends Application {

    private TelephonyManager telephonyManager;
    private PackageInfo packageInfo;
    public String deviceId;//deviceId_2注意
    public String appVersion;
    public String deviceModel;
    /**
     * Null until setPagerCurrentPosition is first called, so getPagerCurrentPosition can return
     * null.
     */
    public Integer pagerCurrentPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化xutils
        x.Ext.init(this);
        //获取设备各种信息
        try {
            telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The integer versionCode is kept as text, for example 12 becomes "12".
            appVersion = Integer.toString(packageInfo.versionCode);
            // If getPackageInfo throws, this line and the next are skipped, so deviceId and
            // deviceModel stay null along with appVersion. Without the phone-state permission
            // getDeviceId throws a SecurityException, which leaves both null.
            deviceId = telephonyManager.getDeviceId();
            deviceModel = android.os.Build.MODEL;
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            e.printStackTrace();
        }

        // This sits outside the try block, so the image loader is set up even when the device
        // lookups fail.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);

    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId_2() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Integer getPagerCurrentPosition() {
        return pagerCurrentPosition;
    }

    public void setPagerCurrentPosition(Integer pagerCurrentPosition) {
        this.pagerCurrentPosition = pagerCurrentPosition;
        Log.e("TAG","设置了位置");
    }
}
