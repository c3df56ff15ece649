/*
 * Stand-in for the camera SDK's device model: the fields and getters the app reads.
 */
package com.lib.funsdk.support.models;

public class FunDevice {

    public String devName;
    public String devSn;
    public FunDevStatus devStatus;
    private int devType;

    public FunDevice(String devSn, String devName, FunDevStatus devStatus, int devType) {
        this.devSn = devSn;
        this.devName = devName;
        this.devStatus = devStatus;
        this.devType = devType;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevSn() {
        return devSn;
    }

    public int getDevType() {
        return devType;
    }
}
