package com.sec.readershub2.store.detail.main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.server.StoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 1: a product's detail page, loaded from the store server, shows its title and price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class DetailActivity_v12Test {

    @Before
    public void setUp() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        Hosts.install(RuntimeEnvironment.getApplication());
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Runs the activity, the hub's answers and the network threads until the screen holds all the texts. */
    static List<String> waitForTexts(Activity activity, String... wanted) throws InterruptedException {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 600; i++) {
            Hosts.answer(activity);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
            boolean all = true;
            for (String w : wanted) all &= shown.contains(w);
            if (all) return shown;
            Thread.sleep(50);
        }
        fail("screen shows " + shown);
        return shown;
    }

    @Test
    public void detailOfAStoreProductShowsTitleAndPrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity_v12.class)
                .putExtra("launch_detail_productid", "100002");
        DetailActivity_v12 activity = Robolectric.buildActivity(DetailActivity_v12.class, intent).setup().get();

        List<String> shown = waitForTexts(activity, "Harbour Lights", "Anna Berg", "Buy");
        boolean price = false;
        for (String t : shown) price |= t.startsWith("\u00a34");
        assertTrue(shown.toString(), price);
    }
}
