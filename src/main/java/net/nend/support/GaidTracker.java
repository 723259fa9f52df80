/*
 * Once the GAID arrives, appends it to the ad view's base URL and sends that request.
 */
package net.nend.support;

class GaidTracker implements GaidListener {

    final AdView adView;

    GaidTracker(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onGaidReceived(String gaid) {
        String buf = adView.baseUrl +
                "&gaid=" +
                gaid;
        SdkUtil.sendRequest(adView.getContext(), buf);
    }
}
