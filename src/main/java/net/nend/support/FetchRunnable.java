/*
 * Runs on the main looper and starts the cookie page load there, tying the load's callback back to
 * its FetchTask.
 */
package net.nend.support;

class FetchRunnable implements Runnable {

    final FetchTask task;

    FetchRunnable(FetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fetcher.loadWithCallback(new CookieCallbackImpl(this));
    }

}
