/*
 * Downloads a GIF from one URL and turns it into a looping AnimationDrawable for a listener.
 * startLoad hands this object to a DownloadTask as its DownloadCallback. On a worker thread the
 * task asks getRequestUrl for the address, then calls parseEntity, which decodes every frame with
 * its delay. The task later passes that result to handleResult, which forwards it to the listener.
 */
package net.nend.support;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

import org.apache.http.HttpEntity;

class AnimationLoader implements DownloadCallback {

    private final Resources resources;
    private final String url;
    private final AnimationListener listener;

    @Override
    public void handleResult(Object result) {
        // The cast holds because parseEntity only returns an AnimationDrawable or null, and a null
        // result is passed on unchanged.
        notifyListener((AnimationDrawable) result);
    }

    @Override
    public Object parseEntity(HttpEntity entity) {
        return decodeAnimation(entity);
    }

    public AnimationLoader(Resources res, String urlStr, AnimationListener l) {
        resources = res;
        url = urlStr;
        listener = l;
    }

    public void startLoad() {
        DownloadTask task = new DownloadTask(this);
        TaskExecutor.executeTask(task, new Void[0]);
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    public AnimationDrawable decodeAnimation(HttpEntity entity) {
        AnimationDrawable drawable = null;
        try {
            GifDecoder gif = new GifDecoder();
            InputStream is = entity.getContent();
            gif.read(is);
            drawable = new AnimationDrawable();
            // Not one-shot, so the frames repeat endlessly once started.
            drawable.setOneShot(false);
            for (int i = 0; i < gif.getFrameCount(); i++) {
                drawable.addFrame(new BitmapDrawable(resources, gif.getFrame(i)), gif.getDelay(i));
            }
        } catch (Exception e) {
            SdkLog.errorWithCause(SdkError.ERR_UNEXPECTED, e);
            // Any decoding or stream failure discards the partly built drawable, so the listener
            // gets null rather than an incomplete animation.
            drawable = null;
        }
        return drawable;
    }

    public void notifyListener(AnimationDrawable drawable) {
        // With no listener the decoded result is simply dropped.
        if (listener != null) {
            listener.onAnimationReady(drawable);
        }
    }
}
