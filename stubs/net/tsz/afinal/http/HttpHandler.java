// Small working replacement for afinal's HttpHandler: the handle of a running FinalHttp request, used to stop it.
package net.tsz.afinal.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {

    private volatile boolean stop;
    private volatile boolean done;
    private volatile Future<?> future;

    /** Stops the request; no further callback is delivered. */
    public void stop() {
        stop = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
    }

    public boolean isStop() {
        return stop;
    }

    /** True once the request ended (success, failure or stop). */
    public boolean isDone() {
        return done || stop;
    }

    /** Used by FinalHttp. */
    public void setFuture(Future<?> future) {
        this.future = future;
    }

    /** Used by FinalHttp. */
    public void setDone() {
        done = true;
    }
}
