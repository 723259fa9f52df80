/*
 * Stand-in for the nend SDK class that StringCallable builds the query string for: it holds the
 * ad's AdInfo.
 */
package net.nend.support;

class ButtonStyler {

    final AdInfo adInfo;

    ButtonStyler(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
