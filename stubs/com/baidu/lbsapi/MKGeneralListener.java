// Plain stand-in for the Baidu panorama SDK (not the real SDK): told the result of the key check.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    /** 0 = the key was accepted. */
    void onGetPermissionState(int state);
}
