/*
 * Stand-in for the nend banner view. The ad service is not rebuilt: with no ad server, every load
 * fails and the listener's onFailedToReceiveAd is told so on the main looper, after the caller of
 * loadAd() has returned. It takes the nend banner's size, 320x50 dp.
 */
package net.nend.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NendAdView extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private NendAdListener listener;

	private final Runnable failure = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onFailedToReceiveAd(NendAdView.this);
			}
		}
	};

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad. */
	public void loadAd() {
		handler.post(failure);
	}

	/** Stops loading. */
	public void pause() {
		handler.removeCallbacks(failure);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
				resolveSize((int) (50 * density), heightMeasureSpec));
	}
}
