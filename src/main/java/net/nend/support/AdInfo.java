/*
 * Getters-only contract for an ad request's settings: placement, key, spot, device, SDK version
 * and GAID flag.
 */
package net.nend.support;

interface AdInfo {
    Placement getPlacement();

    String getApiKey();

    String getUid();

    String getOs();

    String getVersion();

    int getSpotId();

    int getLocalizeCode();

    int getSdkVersion();

    String getModel();

    boolean isGaidEnabled();
}
