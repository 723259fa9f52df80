/*
 * Runs one HTTP GET for a DownloadCallback on an AsyncTask worker and returns whatever the
 * callback parses from the response. The callback is held weakly, so if it has been collected the
 * download is skipped or its result dropped. ResponseBodyHandler reads the same reference and the
 * cancel state. Results reach handleResult on the main thread.
 */
package net.nend.support;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class DownloadTask extends AsyncTask<Void, Integer, Object> {

    /**
     * Weak so a pending download does not keep its requester alive; each stage reads it again
     * because it may have been cleared.
     */
    final WeakReference callbackRef;

    DownloadTask(DownloadCallback c) {
        this.callbackRef = new WeakReference(c);
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        return download(arg0);
    }

    protected Object download(Void... arg0) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // A task cancelled before it started does no network work.
        if (isCancelled()) {
            return null;
        }

        DownloadCallback listener = (DownloadCallback) callbackRef.get();
        if (listener != null) {
            String requestUrl = listener.getRequestUrl();
            SdkLog.verbose("Download from " + requestUrl);
            // A null or empty URL is logged and gives null without opening a connection.
            if (TextUtils.isEmpty(requestUrl)) {
                SdkLog.warn(SdkError.ERR_INVALID_URL);
                return null;
            }

            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpParams params = client.getParams();
                // 10000 ms, so ten seconds each for connecting and for waiting on data.
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);
                SdkLog.debug("start request!");
                HttpUriRequest request = new HttpGet(requestUrl);
                // The handler parses the body while the connection is still open, and its return
                // value becomes the task result.
                return client.execute(request, new ResponseBodyHandler(this, requestUrl));
            } catch (ClientProtocolException e) {
                SdkLog.warnWithCause(SdkError.ERR_HTTP_REQUEST, e);
            } catch (IOException e) {
                SdkLog.warnWithCause(SdkError.ERR_HTTP_REQUEST, e);
            } catch (IllegalStateException e) {
                SdkLog.warnWithCause(SdkError.ERR_HTTP_REQUEST, e);
            } catch (IllegalArgumentException e) {
                SdkLog.warnWithCause(SdkError.ERR_HTTP_REQUEST, e);
            } finally {
                // Runs on every path, including the successful return, so each client's
                // connections are released.
                ClientConnectionManager manager = client.getConnectionManager();
                manager.shutdown();
            }
        } else {
            SdkLog.warn(SdkError.ERR_UNEXPECTED);
        }
        // Every failure path ends here with null, which onPostExecute still passes to
        // handleResult.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        DownloadCallback callback = (DownloadCallback) callbackRef.get();
        if (!isCancelled() && callback != null) {
            // Off the main looper the call is posted there, so handleResult always runs on the
            // main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new PostResultRunnable(this, callback, result));
            } else {
                callback.handleResult(result);
            }
        }
    }

    boolean isFinished() {
        return getStatus() == AsyncTask.Status.FINISHED;
    }
}
