/* Stand-in for the Baidu location SDK's request options: whether the address (city) is wanted, and the repeat interval. */
package com.baidu.location;

public class LocationClientOption {
    private boolean isNeedAddress;
    private int scanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** 0 (or under 1000 ms): one location per start or request; otherwise one every scanSpan ms while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }

    int getScanSpan() {
        return scanSpan;
    }
}
