/*
 * Hands loaded cookies back to the waiting FetchTask, storing them in the task before releasing
 * its semaphore so the woken thread reads the new value.
 */
package net.nend.support;

import java.util.Map;

class CookieCallbackImpl implements CookieCallback {

    final FetchRunnable runnable;

    CookieCallbackImpl(FetchRunnable runnable) {
        this.runnable = runnable;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onCookiesLoaded(Map cookies) {
        runnable.task.cookies = cookies;
        runnable.task.lock.release();
        SdkLog.debugWithTag(CookieFetcher.logTag, "unlock");
    }
}
