/*
 * Callback that receives the cookie map, or null when the page load failed.
 */
package net.nend.support;

import java.util.Map;

interface CookieCallback {

    @SuppressWarnings("rawtypes")
    void onCookiesLoaded(Map cookies);
}
