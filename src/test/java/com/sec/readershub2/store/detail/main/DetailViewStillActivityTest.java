package com.sec.readershub2.store.detail.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sec.readershub2.store.R;
import com.sec.widget.WebImageView.WebImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Job 3: the cover opens full screen from its address and the exit button closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailViewStillActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Bitmap cover = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void coverLoadsFromItsAddressAndExitCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailViewStillActivity.class)
                .putExtra("bookuri", "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png");
        DetailViewStillActivity activity = Robolectric.buildActivity(DetailViewStillActivity.class, intent).setup().get();
        WebImageView cover = (WebImageView) activity.findViewById(R.id.detail_view_viewstill_book_cover);

        Bitmap shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = cover.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40) {
                shown = ((BitmapDrawable) d).getBitmap();
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals(Color.RED, shown.getPixel(20, 30));

        activity.findViewById(R.id.detail_view_viewstill_exit_image).performClick();
        assertTrue(activity.isFinishing());
    }
}
