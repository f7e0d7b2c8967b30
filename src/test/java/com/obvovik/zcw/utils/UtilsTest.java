/*
 * Starts a local HTTP server that serves blank PNGs whose width is taken from the request path. It
 * then checks custom drawing views by rendering them into bitmaps, and ImageLoader's cache,
 * concurrent, idle, cancelled and down-sampled loads. shown tells a loaded picture from the
 * placeholder: it reads pixel (0,0), and a served picture is transparent there, so it returns that
 * picture's width. tagged gives views their full URL as a tag, which lets idle loads find them
 * inside a parent.
 */
package com.obvovik.zcw.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovik.TestDevice;
import com.obvovik.index.bean.WordIndexBean;
import com.obvovik.index.cview.GradientView;
import com.obvovik.index.cview.RoundProgress;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Pixel value that shown treats as the placeholder image, returning -1 instead of a width.
     */
    private static final int LAUNCHER = 0xffff8200;
    private HttpServer server;
    private String base;

    /** Serves /w<width>.png: a picture that wide and 10 pixels high. */
    @Before
    public void startPictureServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the default, so tests
        // never clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath();
            // For "/w30.png" the substring from index 2 up to the dot is "30"; any path not shaped
            // this way throws NumberFormatException inside the handler.
            int width = Integer.parseInt(name.substring(2, name.indexOf('.')));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The bitmap is left blank, so its pixels are fully transparent and never equal
            // LAUNCHER.
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // The length is known before sending because the whole PNG is buffered first.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        // Ends with a slash, so tagged("w30.png") yields the full request URL.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopPictureServer() {
        server.stop(0);
    }

    /**
     * Measures both sides EXACTLY and lays out at the origin before drawing, so pixels the view
     * never paints stay transparent.
     */
    private static Bitmap drawn(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int shown(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0) == LAUNCHER ? -1 : bitmap.getWidth();
    }

    private ImageView tagged(String url) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(base + url);
        return view;
    }

    /**
     * setProgress(150) is clamped to 100. With progress at 50 on a 200-pixel view, the right edge
     * at (194, 100) must be clearly red while the left edge at (6, 100) must not be, so half
     * progress covers only the right side.
     */
    @Test
    public void roundProgressClampsCountsUpAndDrawsTheArcClockwise() throws Exception {
        RoundProgress progress = new RoundProgress(RuntimeEnvironment.getApplication());
        progress.setProgress(150);
        assertEquals(100, TestDevice.progressOf(progress));
        progress.setCount("14");
        progress.setProgress(50);
        Bitmap bitmap = drawn(progress, 200);
        int right = bitmap.getPixel(194, 100);
        int left = bitmap.getPixel(6, 100);
        assertTrue(Color.red(right) > Color.green(right) + 60);
        assertTrue(Math.abs(Color.red(left) - Color.green(left)) < 16);

        // The value is reached over time, so the test polls rather than asserting at once; the
        // reflective exception is rethrown unchecked.
        progress.setTotalProgress(3);
        TestDevice.waitFor(() -> {
            try {
                return TestDevice.progressOf(progress) == 3;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void gradientViewDrawsRoundedTwoColourGradient() {
        GradientView view = new GradientView(RuntimeEnvironment.getApplication());
        view.setColor("#ff0000", "#0000ff");
        Bitmap bitmap = drawn(view, 100);
        // Alpha 0 at the corner shows the rounding leaves it unpainted.
        assertEquals(0, bitmap.getPixel(0, 0) >>> 24);
        assertTrue(Color.red(bitmap.getPixel(20, 20)) > Color.blue(bitmap.getPixel(20, 20)));
        assertTrue(Color.blue(bitmap.getPixel(80, 80)) > Color.red(bitmap.getPixel(80, 80)));

        // setColor accepts "nope" without throwing, so the bad colour only fails when the view is
        // drawn.
        view.setColor("nope", "#0000ff");
        try {
            drawn(view, 100);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Widths 30 and 20 differ, so swapped results between the two overlapping loads would fail the
     * asserts.
     */
    @Test
    public void twoLoadsStartedTogetherEachFillTheirOwnView() throws Exception {
        ImageLoader loader = new ImageLoader(new LinearLayout(RuntimeEnvironment.getApplication()));
        ImageView first = tagged("w30.png");
        ImageView second = tagged("w20.png");
        loader.loadNetImage(first, base + "w30.png");
        loader.loadNetImage(second, base + "w20.png");
        TestDevice.waitFor(() -> first.getDrawable() != null && second.getDrawable() != null);
        assertEquals(30, shown(first));
        assertEquals(20, shown(second));
    }

    @Test
    public void cacheSlideAndIdleLoadsAndCancel() throws Exception {
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        ImageLoader loader = new ImageLoader(parent);
        Bitmap one = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // The second put under "x" does not replace the first, as assertSame shows.
        loader.setCacheBitmap("x", one);
        loader.setCacheBitmap("x", Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
        assertSame(one, loader.getCacheBitmap("x"));
        ImageView slide = new ImageView(RuntimeEnvironment.getApplication());
        // A key missing from the cache leaves the placeholder; a cached key shows the cached
        // 5-pixel bitmap.
        loader.slideLoadNetImage("y", slide);
        assertEquals(-1, shown(slide));
        loader.slideLoadNetImage("x", slide);
        assertEquals(5, shown(slide));

        ImageView idle = tagged("w30.png");
        parent.addView(idle);
        // The view must be in the parent, with its URL as its tag, to be filled. It shows the
        // placeholder at once and the 30-pixel picture later, and the result is cached under the
        // full URL.
        loader.idleLoadNetImageByAsynTask(base + "w30.png");
        assertEquals(-1, shown(idle));
        TestDevice.waitFor(() -> shown(idle) == 30);
        assertEquals(30, loader.getCacheBitmap(base + "w30.png").getWidth());

        ImageView cancelled = tagged("w40.png");
        parent.addView(cancelled);
        loader.idleLoadNetImageByAsynTask(base + "w40.png");
        // Cancelling straight after the start must stop the result from landing. The sleep and the
        // looper idle give a late result time to arrive, so the final assert would catch it.
        loader.cancelAllTasks();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(-1, shown(cancelled));
    }

    @Test
    public void bitmapsAreSampledDown() throws Exception {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("wide", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // From a 400×200 source with a 100×100 request, the first two calls give width 100 (a
        // factor of 4) and the third gives 200 (a factor of 2).
        assertEquals(100, ImageLoader.getBitmapFromLocal(file.getPath(), 100, 100).getWidth());
        assertEquals(100, ImageLoader.getCompressedBitmap(wide, 100, 100).getWidth());
        assertEquals(200, ImageLoader.getCompressedBitmap2(wide, 100, 100).getWidth());
    }

    @Test
    public void wordLessComparatorOrdersByIdDescending() {
        List<WordIndexBean> beans = new ArrayList<>();
        for (String id : Arrays.asList("2", "10", "1")) {
            WordIndexBean bean = new WordIndexBean();
            bean.setId(id);
            beans.add(bean);
        }
        // The ids compare as numbers, descending: "10" comes first and "1" last. A descending
        // string sort would put "2" first.
        beans.sort(new WordLessComparator());
        assertEquals("10", beans.get(0).getId());
        assertEquals("1", beans.get(2).getId());
    }
}
