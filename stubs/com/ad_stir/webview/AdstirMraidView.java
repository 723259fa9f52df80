/*
 * Stand-in for the AdStir MRAID banner view (com.ad_stir.webview.AdstirMraidView). The ad
 * service is not rebuilt: this is an empty view of the banner's size that loads nothing.
 */
package com.ad_stir.webview;

import android.app.Activity;
import android.view.View;

public class AdstirMraidView extends View {

	public enum AdSize {
		Size320x50(320, 50);

		final int width;
		final int height;

		AdSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private final AdSize size;

	public AdstirMraidView(Activity activity, String mediaId, int spotNo, AdSize size, long interval) {
		super(activity);
		this.size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
				resolveSize((int) (size.height * density), heightMeasureSpec));
	}
}
