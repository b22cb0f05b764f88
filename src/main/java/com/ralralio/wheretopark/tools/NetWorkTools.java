/*
 * Network helpers: checkEnable reports whether an active network exists and is available, and
 * int2ip turns a packed IPv4 int into dotted text. getLocalIpAddress returns the first
 * non-loopback address on any interface and falls back to the Wi-Fi address, while
 * getWifiIpAddress reads only the Wi-Fi address. Both IP getters pass the Wi-Fi int through
 * int2ip.
 */
package com.ralralio.wheretopark.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetWorkTools {

   
    /**
     * 网络判断
     */
    public static boolean checkEnable(Context context) {
        // getActiveNetworkInfo gives null when no network is active, so a null result and an
        // unavailable network both return false.
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isAvailable()))
            return true;
        return false;
    }

    //整形ip转为字符串ip

    public static String int2ip(int mAddress) {
        StringBuilder mAddr = new StringBuilder();
        mAddr.append((mAddress >> 0) & 0xFF).append(".");
        mAddr.append((mAddress >> 8) & 0xFF).append(".");
        mAddr.append((mAddress >> 16) & 0xFF).append(".");
        // The mask is needed because >> keeps the sign, so without it a top byte of 128 or more
        // would print as a negative number.
        mAddr.append((mAddress >> 24) & 0xFF);
        return mAddr.toString();
    }

    // 获取IP地址函数：优先取第一个非回环地址，否则取WIFI地址

    public static String getLocalIpAddress(Context mContext) {

        String result;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The first non-loopback address of any family wins, so the result can be IPv6
                    // text as well as IPv4.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
            // Reached only when no interface has a non-loopback address.
            WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            int mIpAddress = mWifiInfo.getIpAddress();

            return int2ip(mIpAddress);

        } catch (Exception ex) {
            // On any exception the method returns this error text instead of an address, so
            // callers cannot assume the result is an IP.
            result = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
        }
        return result;
    }

    public static String getWifiIpAddress(Context context) {
        // Returned unchanged if the Wi-Fi lookup throws, since the exception is swallowed.
        String ipadrr = "127.0.0.1";
        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            int mIpAddress = mWifiInfo.getIpAddress();

            ipadrr = int2ip(mIpAddress);
        } catch (Exception e) {
        }
        return ipadrr;
    }
}
