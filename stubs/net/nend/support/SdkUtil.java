/*
 * Stand-in for the nend SDK's utilities that the carried SDK files call: debug and verbose
 * logging are off, sendRequest makes a GET in the background, and buildQueryString turns an
 * AdInfo into the query that CookieFetcher later copies parameters from.
 */
package net.nend.support;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class SdkUtil {

    private SdkUtil() {
    }

    static boolean isDebugMode() {
        return false;
    }

    static boolean isVerboseMode() {
        return false;
    }

    static void sendRequest(Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    SdkLog.debug("request status : " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    SdkLog.warnWithCause(SdkError.ERR_HTTP_REQUEST, e);
                }
            }
        }).start();
    }

    static String buildQueryString(AdInfo adInfo) {
        return new Uri.Builder()
                .appendQueryParameter("apikey", adInfo.getApiKey())
                .appendQueryParameter("spot", String.valueOf(adInfo.getSpotId()))
                .appendQueryParameter("uid", adInfo.getUid())
                .appendQueryParameter("os", adInfo.getOs())
                .appendQueryParameter("version", adInfo.getVersion())
                .appendQueryParameter("model", adInfo.getModel())
                .appendQueryParameter("localize", String.valueOf(adInfo.getLocalizeCode()))
                .appendQueryParameter("sdkver", String.valueOf(adInfo.getSdkVersion()))
                .build()
                .getEncodedQuery();
    }
}
