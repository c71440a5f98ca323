/* Stand-in for the Baidu location SDK's listener: receives each location the LocationClient delivers. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
