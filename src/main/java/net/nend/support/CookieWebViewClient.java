/*
 * Ends a cookie page load in either outcome: on finish it reads the matching cookies, on error it
 * reports null. Both paths destroy the WebView before invoking the callback.
 */
package net.nend.support;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

class CookieWebViewClient extends WebViewClient {

    final CookieFetcher owner;
    private final CookieCallback callback;

    CookieWebViewClient(CookieFetcher fetcher, CookieCallback callback) {
        super();
        this.owner = fetcher;
        this.callback = callback;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onPageFinished(WebView view, String url) {
        SdkLog.debugWithTag(CookieFetcher.logTag, "onPageFinished: " + url);
        Map map = CookieFetcher.readUserCookies();
        owner.destroyWebView();
        callback.onCookiesLoaded(map);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SdkLog.warnWithTag(CookieFetcher.logTag, "onReceivedError: " + failingUrl + ", " + description);
        owner.destroyWebView();
        // A null here travels through FetchTask and becomes the return value of fetchCookies.
        callback.onCookiesLoaded(null);
    }
}
