package net.nend.support;

import android.content.res.Resources;

public class ImageLoader {

    /**
     * Gif アニメーションを読み込みます。
     *
     * @param url URL
     * @param l   リスナー
     */
    public static void loadAnimation(Resources res, String url, AnimationListener l) {
        // Loads asynchronously; the listener receives null if decoding fails.
        new AnimationLoader(res, url, l).startLoad();
    }
}
