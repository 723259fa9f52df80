/*
 * Handler on the given looper that refreshes its ad view on any message; because the view is held
 * weakly it can be collected, after which messages do nothing.
 */
package net.nend.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class RefreshHandler extends Handler {

    private WeakReference owner;

    RefreshHandler(Looper looper, AdView adView) {
        super(looper);
        owner = new WeakReference(adView);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdView adView = (AdView) owner.get();
        if (adView != null) {
            adView.refresh();
        }
    }
}
