/*
 * Stand-in for the nend banner listener: an ad received, a load failed, the ad clicked, and the
 * ad's screen dismissed.
 */
package net.nend.support;

public interface NendAdListener {
	void onReceiveAd(NendAdView view);

	void onFailedToReceiveAd(NendAdView view);

	void onClick(NendAdView view);

	void onDismissScreen(NendAdView view);
}
