/*
 * Sends request parameters as a POST to a URL through a new loopj AsyncHttpClient for each call
 * and relays the outcome to a listener. A success passes on the body as text, a failure passes the
 * error message or the status code, and progress passes byte counts. A JVM HTTP proxy, when set,
 * is applied to the client before the request is sent.
 */
package com.norrerix.tbituser.Utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads a multipart form with loopj's client; the listener is called on the main thread.
 */
public class UploadFileUtils {

    /**
     * Each upload reports through one of these three callbacks, with progress possibly reported
     * several times before the final success or failure.
     */
    public interface UpLoadFileListener {
        void onUpLoadSuccess(String result);

        void onUpLoadFailure(String error);

        void onUpLoadProgress(int bytesWritten, int totalSize);
    }

    /**
     * Returns at once; the listener is called later from loopj's response handler.
     */
    public static void upLoadFile(Context context, RequestParams params, String url, final UpLoadFileListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        // loopj's client does not read the JVM's proxy settings as the platform's clients do
        if (System.getProperty("http.proxyHost") != null) {
            // The port defaults to 80 when only the host is set; a non-numeric port makes parseInt
            // throw NumberFormatException before any request is sent.
            client.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        client.post(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset, and a null body becomes
                // an empty string.
                listener.onUpLoadSuccess(responseBody == null ? "" : new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Without a Throwable the status code is passed as text, so a 500 reply gives
                // "500".
                listener.onUpLoadFailure(error == null ? String.valueOf(statusCode) : error.getMessage());
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Both counts are narrowed to int, so sizes above Integer.MAX_VALUE bytes wrap
                // around.
                listener.onUpLoadProgress((int) bytesWritten, (int) totalSize);
            }
        });
    }
}
