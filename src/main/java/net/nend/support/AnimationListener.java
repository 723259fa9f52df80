/*
 * Single-method callback that receives the decoded animation once a load finishes.
 */
package net.nend.support;

import android.graphics.drawable.AnimationDrawable;

public interface AnimationListener {

    void onAnimationReady(AnimationDrawable animation);
}
