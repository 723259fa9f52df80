/*
 * Stand-in for the nend SDK class that QueryStringCallable builds the query string for: it holds
 * the ad's AdInfo.
 */
package net.nend.support;

class AdRequest {

    final AdInfo adInfo;

    AdRequest(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
