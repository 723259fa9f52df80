/*
 * Gets the user's ad-server cookies, first from the WebView cookie store and, when none are
 * cached, by loading a cookie page in a hidden WebView. fetchCookies submits a FetchTask to a
 * single-thread executor and blocks on its Future. The task posts a FetchRunnable to the main
 * looper and waits on a semaphore. loadWithCallback then builds the WebView on the main thread,
 * and CookieWebViewClient reads the cookies, destroys the WebView and reports through the callback
 * that releases the semaphore.
 */
package net.nend.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class CookieFetcher {

    static final String logTag = CookieFetcher.class.getSimpleName();

    final Context context;
    /**
     * Built once from the caller's builder; its query parameters are copied into the cookie page
     * URL.
     */
    private Uri uri;
    /**
     * Set only while a cookie page is loading; destroyWebView clears it again.
     */
    private WebView webView;

    CookieFetcher(Context context, Uri.Builder builder) {
        this.context = context;
        this.uri = builder.build();
    }

    @SuppressWarnings("rawtypes")
    Map fetchCookies() {
        Map cookies;
        cookies = syncCookies(context);
        // Both a null and an empty cache trigger a page load, and a store holding cookies but none
        // with the required prefix also gives an empty map here.
        if (cookies == null || cookies.isEmpty()) {
            // Waiting on the main thread would block the very looper the WebView load is posted
            // to, so the call throws IllegalStateException there instead.
            checkNotMainThread();
            // Loads the cookie page in a WebView on the main thread and waits for the result
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Map> future = executor.submit(new FetchTask(this));
            try {
                // Blocks until the callback releases the task; an interruption or an execution
                // failure yields null.
                cookies = future.get();
            } catch (Exception e) {
                SdkLog.warnWithCause(SdkError.ERR_UNEXPECTED, e);
                cookies = null;
            } finally {
                // Shutting down lets the executor's thread end once its single task is done.
                executor.shutdown();
            }
        } else {
            SdkLog.debugWithTag(logTag, "cache hit");
        }
        return cookies;
    }

    @SuppressLint("SetJavaScriptEnabled")
    void loadWithCallback(CookieCallback callback) {
        // Cookies must be accepted, or those set by the page would never reach CookieManager for
        // readUserCookies.
        CookieManager.getInstance().setAcceptCookie(true);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CookieWebViewClient(this, callback));
        webView.loadUrl(buildCookieUrl());
    }

    final void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void checkNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call on MainThread!!!");
        }
    }

    @SuppressWarnings("deprecation")
    private static Map syncCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeExpiredCookie();
        // hasCookies looks at every host, so a true result can still produce an empty map.
        return CookieManager.getInstance().hasCookies() ? readUserCookies() : null;
    }

    /**
     * Splits the cookie header for the cookie page's address, e.g. "nendduu_a=1; x=2" gives
     * {nendduu_a=1}. A part without exactly one '=' is skipped, so "a=" and "a=b=c" are both
     * ignored.
     */
    static Map readUserCookies() {
        Map cookies = new HashMap();
        String cookieString = CookieManager.getInstance().getCookie("http://di.adserver.example/di_sdk.php");
        if (!TextUtils.isEmpty(cookieString)) {
            String[] cookie = cookieString.split(";");
            for (String aCookie : cookie) {
                if (!TextUtils.isEmpty(aCookie)) {
                    SdkLog.debugWithTag(logTag, aCookie);
                    String[] pair = aCookie.trim().split("=");
                    if (2 == pair.length && pair[0].startsWith("nendduu_")) {
                        cookies.put(pair[0], pair[1]);
                    }
                }
            }
        }
        return cookies;
    }

    /**
     * Copies the request's query parameters onto the cookie page URL. spot goes through
     * String.valueOf, so an absent spot becomes the text "null".
     */
    private String buildCookieUrl() {
        return new Uri.Builder().scheme("http")
                .authority("di.adserver.example")
                .path("di_sdk.php")
                .appendQueryParameter("apikey", uri.getQueryParameter("apikey"))
                .appendQueryParameter("spot", String.valueOf(uri.getQueryParameter("spot")))
                .appendQueryParameter("uid", uri.getQueryParameter("uid"))
                .appendQueryParameter("os", uri.getQueryParameter("os"))
                .appendQueryParameter("version", uri.getQueryParameter("version"))
                .appendQueryParameter("model", uri.getQueryParameter("model"))
                .appendQueryParameter("device", uri.getQueryParameter("device"))
                .appendQueryParameter("localize", uri.getQueryParameter("localize"))
                .appendQueryParameter("sdkver", uri.getQueryParameter("sdkver"))
                .appendQueryParameter("gaid", uri.getQueryParameter("gaid"))
                .build()
                .toString();
    }

}
