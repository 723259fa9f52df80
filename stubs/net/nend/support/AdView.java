/*
 * Stand-in for the nend SDK's ad view, as RefreshHandler and GaidTracker use it. The ad service
 * is not rebuilt: it holds the base URL of its requests, and a refresh only redraws it.
 */
package net.nend.support;

import android.content.Context;
import android.view.View;

class AdView extends View {

    String baseUrl;

    AdView(Context context) {
        super(context);
    }

    void refresh() {
        invalidate();
    }
}
