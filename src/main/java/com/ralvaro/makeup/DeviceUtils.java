/*
 * Reads device and install identifiers from Android system services and the package metadata.
 * getDeviceIdentifier tries IMEI, then subscriber ID, then Wi-Fi MAC address, and stops at the
 * first non-empty one. It returns an empty string when all three are empty.
 */
package com.ralvaro.makeup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {

    private static byte[] lock = new byte[1];

    /**
     * 获取运营商的 SubscriberId
     */
    public static String getSubscriberId(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Can be null; getDeviceIdentifier treats null like an empty value through
        // TextUtils.isEmpty.
        return tm.getSubscriberId();
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 取出IMEI
        return tm.getDeviceId();
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (null != info) {
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }

    public static String getChannel(Context context) {
        String channel = "";
        try {
            final String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(pkgName,
                            PackageManager.GET_META_DATA);
            // If the manifest has no meta-data bundle or no ahiuk_CHANNEL entry, this line throws
            // NullPointerException. The catch turns that into the empty default.
            channel = appInfo.metaData.get("ahiuk_CHANNEL")
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Example: with no IMEI and no subscriber ID but a MAC present, the MAC is returned; with all
     * three null or empty the result is "".
     */
    public static String getDeviceIdentifier(Context context) {
        String deviceId = getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getSubscriberId(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getMacAddress(context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }
            }
        }
        return deviceId;
    }

}
