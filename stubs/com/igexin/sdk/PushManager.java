// Plain stand-in for the GeTui push SDK's PushManager: records the calls, registers nothing, and has no client id.
package com.igexin.sdk;

import android.content.Context;

/** No push service exists here: initialization is recorded and {@link #getClientid} answers null. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private volatile Class<?> pushServiceClass;
    private volatile Class<?> intentServiceClass;
    private volatile int heartbeatInterval;
    private volatile boolean privacyPolicyStrategy;

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        pushServiceClass = userServiceClass;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
    }

    public boolean setHeartbeatInterval(Context context, int interval) {
        heartbeatInterval = interval;
        return true;
    }

    public void setPrivacyPolicyStrategy(Context context, boolean enabled) {
        privacyPolicyStrategy = enabled;
    }

    /** Always null: there is no GeTui connection. */
    public String getClientid(Context context) {
        return null;
    }

    /** Test hook: the service class given to initialize, or null. */
    public Class<?> getPushServiceClass() {
        return pushServiceClass;
    }

    /** Test hook: the intent-service class given to registerPushIntentService, or null. */
    public Class<?> getIntentServiceClass() {
        return intentServiceClass;
    }

    /** Test hook. */
    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /** Test hook. */
    public boolean getPrivacyPolicyStrategy() {
        return privacyPolicyStrategy;
    }
}
