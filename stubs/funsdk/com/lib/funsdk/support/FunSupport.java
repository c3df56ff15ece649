/*
 * Stand-in for the camera SDK's FunSupport (the SDK itself is not available here).
 * It keeps a device list that starts empty; a run or a test adds the devices to it.
 */
package com.lib.funsdk.support;

import android.content.Context;

import com.lib.funsdk.support.models.FunDevice;

import java.util.ArrayList;
import java.util.List;

public class FunSupport {

    private static FunSupport instance;

    private final List<FunDevice> deviceList = new ArrayList<>();

    public static synchronized FunSupport getInstance() {
        if (instance == null) {
            instance = new FunSupport();
        }
        return instance;
    }

    public void init(Context context) {
        // the stand-in has no device connection to set up
    }

    public List<FunDevice> getDeviceList() {
        return deviceList;
    }
}
