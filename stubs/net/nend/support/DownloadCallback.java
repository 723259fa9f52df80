/*
 * Stand-in for the nend SDK's download callback, as DownloadTask, ResponseBodyHandler and
 * AnimationLoader use it.
 */
package net.nend.support;

import org.apache.http.HttpEntity;

interface DownloadCallback {
    String getRequestUrl();

    Object parseEntity(HttpEntity entity);

    void handleResult(Object result);
}
