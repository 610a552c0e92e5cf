// Small working replacement for afinal's AjaxCallBack: the callbacks of a FinalHttp request, delivered on the main thread.
package net.tsz.afinal.http;

/**
 * Override what you need. {@link #onLoading(long, long)} is called at most every
 * {@link #getRate()} ms, and only with a known total ({@code count > 0}).
 */
public abstract class AjaxCallBack<T> {

    private boolean progress = true;
    private int rate = 1000;

    /** Turns progress callbacks on/off and sets their minimum interval in ms. */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
        return this;
    }

    public boolean isProgress() {
        return progress;
    }

    public int getRate() {
        return rate;
    }

    public void onStart() {
    }

    /** @param count total bytes; @param current bytes so far */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** @param errorNo the HTTP status for an HTTP error, 0 for an I/O error */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
