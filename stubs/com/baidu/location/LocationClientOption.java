/* Stand-in for the Baidu location SDK's LocationClientOption: only keeps the settings given (stubs/, not the real SDK). */
package com.baidu.location;

public class LocationClientOption {
    public static final int GpsFirst = 1;
    int priority;
    String coorType;
    int scanSpan;
    boolean needAddress, needDeviceDirect;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }
}
