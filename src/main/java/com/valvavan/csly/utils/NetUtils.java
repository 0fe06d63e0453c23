/*
 * Two static helpers with no shared state. getIp reads the address of the current connection: from
 * Wi-Fi's own connection record when Wi-Fi is active, otherwise by scanning the network
 * interfaces. get3DesString encrypts a string and Base64-encodes the result. Both report failure
 * by returning null, so callers must check.
 */
package com.valvavan.csly.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The device's IP address and the 3DES sign that the verification-code request carries.
 */
public class NetUtils {

    /**
     * The IPv4 address of the active network (Wi-Fi or mobile), or null when there is none.
     */
    public static String getIp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wm.getConnectionInfo().getIpAddress();
            // getIpAddress keeps the first octet in the lowest byte, so 0x0100A8C0 gives
            // 192.168.0.1. Masking with 0xFF after each shift stops the sign bits of a negative
            // int from showing up.
            return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
        }
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, on whichever
            // interface has it. Any exception, including one from a null enumeration, is printed
            // and ends in null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts data with 3DES (DESede/ECB/PKCS5Padding) under the first 24 bytes of key and returns
     * it as Base64; null if it fails.
     */
    public static String get3DesString(String data, String key) {
        try {
            // DESedeKeySpec throws when key has fewer than 24 bytes once UTF-8 encoded, and the
            // catch turns that into null. A null key or null data ends the same way.
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves no line breaks in the Base64 text.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
