// Plain stand-in for the Baidu location SDK (not the real SDK): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
