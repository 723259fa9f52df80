/*
 * Stand-in for the nend banner view (net.nend.support.aj). The ad service is not rebuilt: with no
 * ad server, every load fails and the listener's b is told so on the main looper, after the
 * caller of b() has returned. It takes the nend banner's size, 320x50 dp.
 */
package net.nend.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class aj extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ae listener;

	private final Runnable failure = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.b(aj.this);
			}
		}
	};

	public aj(Context context, int spotId, String apiKey) {
		super(context);
	}

	public void setListener(ae listener) {
		this.listener = listener;
	}

	/** Loads an ad. */
	public void b() {
		handler.post(failure);
	}

	/** Stops loading. */
	public void d() {
		handler.removeCallbacks(failure);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
				resolveSize((int) (50 * density), heightMeasureSpec));
	}
}
