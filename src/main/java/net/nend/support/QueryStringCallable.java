/*
 * Callable that builds the query string from the source request's ad info through
 * SdkUtil.buildQueryString.
 */
package net.nend.support;

import java.util.concurrent.Callable;

class QueryStringCallable implements Callable<String> {

    final AdRequest source;

    QueryStringCallable(AdRequest source) {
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
