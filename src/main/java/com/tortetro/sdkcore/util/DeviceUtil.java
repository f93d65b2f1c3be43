/*
 * Wraps DeviceInfoUtil's readers of SIM serial, IMEI, MAC and the stored device id. It catches
 * their exceptions so each returns a default instead of throwing. getLocalIp walks the network
 * interfaces itself.
 */
package com.tortetro.sdkcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Device ids and addresses sent with the login, register and pay requests.
 */
public final class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * The id of the SIM card (its serial number), or null when there is no readable card.
     */
    public static String getUuidFromCard(Context context) {
        try {
            String serial = DeviceInfoUtil.getSimSerial(context);
            // An empty serial is turned into null, so callers only need to test for null.
            return TextUtils.isEmpty(serial) ? null : serial;
        } catch (Exception e) {
            SdkLog.w(TAG, "no sim serial: " + e.getMessage());
            return null;
        }
    }

    /**
     * The device's IMEI, or a new random id when it cannot be read.
     */
    public static String getFallbackDeviceId(Context context) {
        String id = readImei(context);
        // A new random UUID is made on every call, so two calls without an IMEI give different
        // ids; getPersistedDeviceId is the value that stays the same.
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
    }

    /**
     * The device's IMEI, or "-" when it cannot be read.
     */
    public static String getDeviceIdOrDash(Context context) {
        String id = readImei(context);
        // The dash fills the field when there is no IMEI, so the value is never empty.
        return TextUtils.isEmpty(id) ? "-" : id;
    }

    /**
     * The device id kept in the preferences (made once from the IMEI, serial, MAC or a random id).
     */
    public static String getPersistedDeviceId(Context context) {
        return DeviceInfoUtil.getDeviceUUID(context);
    }

    public static String getMacAddress(Context context) {
        try {
            return DeviceInfoUtil.getMacAddress(context);
        } catch (Exception e) {
            // A read failure gives "" here, not null.
            SdkLog.w(TAG, "no mac address: " + e.getMessage());
            return "";
        }
    }

    /**
     * The first IPv4 address of a network interface that is not the loopback, or "".
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when no interface is found, hence the null
            // test.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // A 4-byte address is IPv4 (IPv6 has 16 bytes), so a phone with only IPv6 gets
                    // "". The first match in the order the system lists them wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SdkLog.w(TAG, "no local ip: " + e.getMessage());
        }
        return "";
    }

    private static String readImei(Context context) {
        try {
            // Any exception is logged and becomes null, which both IMEI callers treat like an
            // empty id.
            return DeviceInfoUtil.getIMEICode(context);
        } catch (Exception e) {
            SdkLog.w(TAG, "no imei: " + e.getMessage());
            return null;
        }
    }
}
