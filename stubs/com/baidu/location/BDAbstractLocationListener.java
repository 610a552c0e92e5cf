// Plain stand-in for the Baidu location SDK (not the real SDK): base class for location listeners.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    public BDAbstractLocationListener() {
    }

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
