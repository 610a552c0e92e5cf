// Small working replacement for afinal's FinalHttp download: really downloads over HttpURLConnection on a background thread and reports through AjaxCallBack.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Only the download part of FinalHttp. The JVM's proxy settings apply (HttpURLConnection).
 * Callbacks run on the main looper when there is one, else on the download thread (plain JVM).
 */
public class FinalHttp {

    private static final int MAX_REDIRECTS = 5;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp-download");
            t.setDaemon(true);
            return t;
        }
    });

    private int timeout = 10000;

    /** Connect and read timeout in ms. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
        return download(url, target, false, callback);
    }

    /**
     * Downloads url into the file target. With isResume and an existing partial file, asks for
     * the remaining bytes (Range) and appends them when the server answers 206.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean isResume,
                                      final AjaxCallBack<File> callback) {
        final HttpHandler<File> handler = new HttpHandler<>();
        final Delivery delivery = new Delivery(handler, callback);
        delivery.start();
        handler.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = fetch(url, new File(target), isResume, handler, delivery);
                    if (file != null) {
                        delivery.success(file);
                    }
                } catch (HttpError e) {
                    delivery.failure(e, e.code, e.getMessage());
                } catch (Throwable t) {
                    delivery.failure(t, 0, String.valueOf(t.getMessage()));
                }
            }
        }));
        return handler;
    }

    private File fetch(String url, File file, boolean isResume, HttpHandler<File> handler, Delivery delivery)
            throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create directory " + dir);
        }
        long existing = isResume && file.isFile() ? file.length() : 0L;
        URL current = new URL(url);
        HttpURLConnection connection = null;
        for (int i = 0; ; i++) {
            connection = (HttpURLConnection) current.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300 && code < 400 && code != 304) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (location == null || i >= MAX_REDIRECTS) {
                    throw new HttpError(code, "bad redirect from " + current);
                }
                current = new URL(current, location);
                continue;
            }
            if (code == 416 && existing > 0) {
                // The partial file is already complete.
                connection.disconnect();
                delivery.loading(existing, existing, true);
                return file;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                connection.disconnect();
                throw new HttpError(code, "HTTP " + code + " " + connection.getResponseMessage());
            }
            break;
        }
        try {
            boolean append = existing > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? existing : 0L;
            long length = contentLength(connection);
            long total = length >= 0 ? done + length : -1L;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (handler.isStop()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        delivery.loading(total, done, false);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (handler.isStop()) {
                return null;
            }
            if (total >= 0 && done != total) {
                throw new IOException("incomplete download: " + done + " of " + total + " bytes");
            }
            if (done > 0) {
                delivery.loading(done, done, true);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private static long contentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private static final class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Posts the callbacks to the main looper (when there is one) and drops them after stop(). */
    private static final class Delivery {
        private final HttpHandler<File> handler;
        private final AjaxCallBack<File> callback;
        private final Handler main;
        private long lastLoading;

        Delivery(HttpHandler<File> handler, AjaxCallBack<File> callback) {
            this.handler = handler;
            this.callback = callback;
            Looper looper;
            try {
                looper = Looper.getMainLooper();
            } catch (Throwable t) {
                looper = null;
            }
            this.main = looper == null ? null : new Handler(looper);
        }

        void start() {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }

        void loading(final long count, final long current, boolean force) {
            if (callback == null || !callback.isProgress()) {
                return;
            }
            long now = System.currentTimeMillis();
            if (!force && now - lastLoading < callback.getRate()) {
                return;
            }
            lastLoading = now;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoading(count, current);
                }
            });
        }

        void success(final File file) {
            post(new Runnable() {
                @Override
                public void run() {
                    handlerDone();
                    callback.onSuccess(file);
                }
            });
        }

        void failure(final Throwable t, final int code, final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    handlerDone();
                    callback.onFailure(t, code, msg);
                }
            });
        }

        private void handlerDone() {
            handler.setDone();
        }

        private void post(final Runnable r) {
            if (callback == null) {
                return;
            }
            Runnable guarded = new Runnable() {
                @Override
                public void run() {
                    if (!handler.isStop()) {
                        r.run();
                    }
                }
            };
            if (main != null) {
                main.post(guarded);
            } else {
                guarded.run();
            }
        }
    }
}
