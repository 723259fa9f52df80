/*
 * Checks the GIF animation loader and the meta-data reader against a local HTTP server and
 * Robolectric's application. Each test gets a fresh server on a free loopback port that serves a
 * real GIF, bytes that are no picture, and a 404 with no body. The load helper requests one path,
 * then advances the paused main looper until the loader's callback has run, so the result and the
 * thread it arrived on can be asserted afterwards.
 */
package net.nend.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The carried SDK's GIF loader and meta-data reader (J20, J21). */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private HttpServer server;
    private AnimationDrawable result;
    /**
     * The callback sets this flag. It is kept apart from result because a null result is an
     * expected outcome for the failing paths.
     */
    private boolean delivered;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        byte[] gif;
        try (InputStream in = SdkTest.class.getResourceAsStream("anim.gif")) {
            gif = in.readAllBytes();
        }
        // Port 0 lets the system choose a free port, which load reads back from the server's
        // address. A backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/anim.gif", 200, gif);
        serve("/bad.gif", 200, "not a picture".getBytes("US-ASCII"));
        serve("/missing.gif", 404, new byte[0]);
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for exchanges that are still open.
        server.stop(0);
    }

    @Test
    public void loadsEveryFrameWithItsDelay() throws Exception {
        load("/anim.gif");
        assertTrue(onMainThread);
        assertEquals(3, result.getNumberOfFrames());
        assertFalse(result.isOneShot());
        // The expected delays are in milliseconds, one for each frame in order.
        assertEquals(100, result.getDuration(0));
        assertEquals(200, result.getDuration(1));
        assertEquals(300, result.getDuration(2));
        assertEquals(Color.BLUE, pixel(0, 0, 0));
        assertEquals(Color.RED, pixel(0, 7, 3));
        assertEquals(Color.GREEN, pixel(1, 0, 0));
        assertEquals(Color.YELLOW, pixel(1, 7, 3));
        assertEquals(Color.RED, pixel(2, 1, 1));
        assertEquals(Color.BLUE, pixel(2, 2, 2));
    }

    @Test
    public void httpErrorGivesNull() throws Exception {
        load("/missing.gif");
        assertNull(result);
    }

    @Test
    public void dataThatIsNoGifGivesNull() throws Exception {
        load("/bad.gif");
        assertNull(result);
    }

    @Test
    public void metaDataOrTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putBoolean("debug", true);
        metaData.putString("name", "value");
        // Writes the bundle into the package info kept by Robolectric's package manager, so the
        // reader's lookup of application meta-data finds it. This must happen before the reader is
        // called.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        assertTrue(MetaDataReader.getBooleanMetaData(app, "debug", false));
        assertEquals("value", MetaDataReader.getStringMetaData(app, "name", "none"));
        assertFalse(MetaDataReader.getBooleanMetaData(app, "absent", false));
        assertEquals("none", MetaDataReader.getStringMetaData(app, "absent", "none"));
        // The value under "debug" is a boolean, so reading it as a string is expected to give the
        // default rather than a converted value.
        assertEquals("none", MetaDataReader.getStringMetaData(app, "debug", "none"));
    }

    private void serve(String path, final int status, final byte[] body) {
        server.createContext(path, exchange -> {
            // For HttpServer, -1 means no body follows, so the 404 answer carries none, and
            // writing the empty array afterwards sends nothing.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private void load(String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        ImageLoader.loadAnimation(RuntimeEnvironment.getApplication().getResources(), url, animation -> {
            result = animation;
            delivered = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        });
        // This waits at most 500 rounds of 10 ms, about five seconds. The real sleep gives any
        // background work time to finish, and idling the paused main looper runs whatever has been
        // posted to it, such as the callback.
        for (int i = 0; !delivered && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test when no result, null or not, arrived within those rounds.
        assertTrue(delivered);
    }

    private int pixel(int frame, int x, int y) {
        // Each frame must be a BitmapDrawable for this cast to work. getPixel returns an ARGB int,
        // which the tests compare with the opaque Color constants.
        return ((BitmapDrawable) result.getFrame(frame)).getBitmap().getPixel(x, y);
    }
}
