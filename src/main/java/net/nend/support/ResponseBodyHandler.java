/*
 * Turns an HTTP response into the download task's result: only a 200 status on an uncancelled task
 * with a live callback is parsed through parseEntity, and everything else gives null.
 */
package net.nend.support;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

class ResponseBodyHandler implements ResponseHandler<Object> {

    final DownloadTask task;
    private final String url;

    ResponseBodyHandler(DownloadTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public Object handleResponse(HttpResponse response) {
        SdkLog.debug("get response!");
        if (!task.isCancelled() && response.getStatusLine()
                .getStatusCode() == HttpStatus.SC_OK) {
            DownloadCallback callback = (DownloadCallback) task.callbackRef.get();
            if (callback != null) {
                return callback.parseEntity(response.getEntity());
            }
        }
        // A non-200 status is logged unless the task was cancelled; a 200 whose callback has been
        // collected also reaches this log, reporting status 200.
        if (!task.isCancelled()) {
            SdkLog.warnWithDetail(SdkError.ERR_HTTP_REQUEST, "http status : " + response
                    .getStatusLine()
                    .getStatusCode());
        }
        return null;
    }
}
