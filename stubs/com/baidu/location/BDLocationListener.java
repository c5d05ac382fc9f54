// Stand-in for the Baidu location SDK's BDLocationListener (not served): gets LocationClient's fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
