/*
 * Stand-in for the nend SDK's main-thread hand-off: DownloadTask posts it to the main looper so
 * that the callback gets its result there.
 */
package net.nend.support;

class PostResultRunnable implements Runnable {

    final DownloadTask task;
    private final DownloadCallback callback;
    private final Object result;

    PostResultRunnable(DownloadTask task, DownloadCallback callback, Object result) {
        this.task = task;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.handleResult(result);
    }
}
