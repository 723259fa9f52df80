/*
 * Stand-in for the AdStir interstitial (com.ad_stir.interstitial.AdstirInterstitial). The ad
 * service is not rebuilt: load() has nothing to load, and showTypeA shows a plain exit dialog
 * whose buttons and cancel reach the listener.
 */
package com.ad_stir.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AdstirInterstitial {

	public interface AdstirInterstitialDialogListener {
		void onCancel();

		void onPositiveButtonClick();

		void onNegativeButtonClick();
	}

	private AdstirInterstitialDialogListener listener;

	public AdstirInterstitial(String mediaId, int spotNo) {
	}

	public void load() {
	}

	public void setDialoglistener(AdstirInterstitialDialogListener listener) {
		this.listener = listener;
	}

	public void showTypeA(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositiveButtonClick();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onNegativeButtonClick();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
	}
}
