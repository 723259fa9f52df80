package net.nend.support;

import java.util.concurrent.Callable;

/**
 * Lets the query string for source.adInfo be built on an executor thread.
 */
class StringCallable implements Callable<String> {

    final ButtonStyler source;

    StringCallable(ButtonStyler source) {
        this.source = source;
    }

    @Override
    public String call() {
        return compute();
    }

    public String compute() {
        return SdkUtil.buildQueryString(source.adInfo);
    }
}
