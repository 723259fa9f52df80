/*
 * Callable run on the executor thread that starts the cookie page load on the main thread and
 * blocks until the callback delivers a result. The semaphore starts with zero permits, so acquire
 * waits for the release from CookieCallbackImpl, which sets cookies first.
 */
package net.nend.support;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

class FetchTask implements Callable<Map> {

    final CookieFetcher fetcher;
    final Semaphore lock;
    @SuppressWarnings("rawtypes")
    Map cookies;

    @Override
    public Map call() {
        return waitForCookies();
    }

    FetchTask(CookieFetcher fetcher) {
        this.fetcher = fetcher;
        this.lock = new Semaphore(0);
        this.cookies = null;
    }

    @SuppressWarnings("rawtypes")
    public Map waitForCookies() {
        Handler handler = new Handler(fetcher.context.getMainLooper());
        handler.post(new FetchRunnable(this));
        try {
            SdkLog.debugWithTag(CookieFetcher.logTag, "lock");
            // released by the callback once the page has loaded or failed
            lock.acquire();
        } catch (InterruptedException e) {
            // On interruption the current value of cookies is returned, null unless the callback
            // already ran.
            SdkLog.warnWithCause(SdkError.ERR_UNEXPECTED, e);
        }
        SdkLog.debugWithTag(CookieFetcher.logTag, "call");
        return cookies;
    }
}
