// Plain stand-in for the GeTui push SDK's PushManager: records the calls; once initialized it has a local client id
// (from the package name; there is no GeTui connection) and hands it to the registered intent service, as the SDK does.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** No push service exists here: initialization is recorded; {@link #getClientid} answers the local id once initialized. */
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

    public void registerPushIntentService(final Context context, Class<?> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
        final Class<?> service = userIntentServiceClass;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((GTIntentService) service.newInstance()).onReceiveClientId(context, getClientid(context));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public boolean setHeartbeatInterval(Context context, int interval) {
        heartbeatInterval = interval;
        return true;
    }

    public void setPrivacyPolicyStrategy(Context context, boolean enabled) {
        privacyPolicyStrategy = enabled;
    }

    /** A local id once initialized, else null. */
    public String getClientid(Context context) {
        if (pushServiceClass == null) return null;
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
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
