/*
 * Wraps the system WifiManager, taken from the application context so no Activity is retained. It
 * reads the current network name, starts scans and filters their results by name, leaves a named
 * network and maps RSSI to signal bars.
 */
package com.zallebex.smartdevice.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI 操作：当前网络、扫描、断开、信号强度
 */
public class WifiUtil {

    private WifiManager wifiManager;

    public WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的 WIFI 名称（不带引号），未连接时为 null
     */
    public String getCurrentWifi() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // Android reports SSIDs wrapped in double quotes and returns UNKNOWN_SSID when no name is
        // known; both that and null give null here.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        // Example: "\"HomeRouter\"" becomes "HomeRouter"; quote marks inside the name are removed
        // as well.
        return info.getSSID().replace("\"", "");
    }

    public void refreshWifiList() {
        // This only requests a scan; results arrive later, so getWifiList called right after may
        // still return the old list.
        wifiManager.startScan();
    }

    /**
     * 扫描结果，name 不为 null 时只取名称包含它的网络
     */
    public List<ScanResult> getWifiList(String name) {
        List<ScanResult> list = new ArrayList<>();
        for (ScanResult result : wifiManager.getScanResults()) {
            // contains is case-sensitive: the filter "smartgateway" does not match
            // "SmartGateway_01".
            if (name == null || result.SSID.contains(name)) {
                list.add(result);
            }
        }
        return list;
    }

    public void disConnect(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        // Acts only when the named network is the current one, compared without quotes;
        // disableNetwork is called before disconnect so the network is not rejoined automatically.
        if (ssid != null && info != null && ssid.equals(getCurrentWifi())) {
            wifiManager.disableNetwork(info.getNetworkId());
            wifiManager.disconnect();
        }
    }

    public static int calculateSignalLevel(int rssi, int numLevels) {
        // Maps an RSSI into a bar index from 0 to numLevels - 1.
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }
}
