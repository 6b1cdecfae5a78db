/*
 * The start command, not a test: Android itself is the host, played here by Robolectric.
 * It creates the Application named in the manifest, launches the launcher activity (or the activity named by
 * -Dstart.activity, with the extras of -Dstart.extras=key=value,key=value; a value long:N, int:N or bool:B is
 * put as that type; the environment variable START_LIBRARY fills the library first, see SampleLibrary), prints
 * the text that the screen shows and writes a PNG screenshot of the window to target/screen.png. The app talks to the loopback
 * store server (server/StoreServer), started first.
 * -Dstart.steps then plays what a user does, steps separated by ';' (a view is named by its text or @id-name):
 *   click:VIEW  type:@id=TEXT  enter:@id (the keyboard's action key)  wait:MS  back  menu:@id  show (print the screen)
 *   key:NAME (a device key, e.g. key:SEARCH)
 * An activity that a step starts is started in turn and becomes the screen the next steps act on.
 * Run it with the command the README gives.
 */
package com.sec.readershub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sec.readershub.host.server.StoreServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startStoreServer() {
        // before the Application is created: the device's network already leads to it
        StoreServer.get();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Store server: " + StoreServer.point(app).base());
        Hosts.install(RuntimeEnvironment.getApplication());
        if (System.getenv("START_LIBRARY") != null) {
            SampleLibrary.fill(RuntimeEnvironment.getApplication());
        }
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(app, name);
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                putExtra(intent, pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        Hosts.answer(activity);
        System.out.println("Activity: " + name + (activity.isFinishing() ? " (finishing)" : ""));
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                System.out.println("Step: " + step);
                activity = play(activity, step);
            }
        }
        show(activity);
        screenshot(top(activity), "target/screen.png");
    }

    /** A value written long:N, int:N or bool:B is put as that type (as the callers of a screen put it), else as a string. */
    static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("long:")) {
            intent.putExtra(key, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("bool:")) {
            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        } else {
            intent.putExtra(key, value);
        }
    }

    static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    static void show(Activity activity) {
        View root = top(activity);
        if (root != activity.getWindow().getDecorView()) {
            System.out.println("Dialog on top");
        }
        System.out.println("--- screen text ---");
        printText(root);
        System.out.println("-------------------");
    }

    /** Plays one step on the screen and returns the activity on top afterwards. */
    static Activity play(Activity activity, String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        if (verb.equals("wait")) {
            long end = System.currentTimeMillis() + Long.parseLong(arg);
            while (System.currentTimeMillis() < end) {
                Hosts.answer(activity);
                Thread.sleep(50);
            }
        } else if (verb.equals("back")) {
            activity.onBackPressed();
        } else if (verb.equals("show")) {
            show(activity);
        } else if (verb.equals("key")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (verb.equals("menu")) {
            shadowOf(activity).clickMenuItem(id(activity, arg.substring(1)));
        } else {
            String target = verb.equals("type") ? arg.substring(0, arg.indexOf('=')) : arg;
            View view = find(top(activity), activity, target);
            if (view == null) {
                throw new IllegalStateException("no view " + target + " on " + activity.getClass().getName());
            }
            if (verb.equals("type")) {
                ((TextView) view).setText(arg.substring(arg.indexOf('=') + 1));
            } else if (verb.equals("enter")) {
                ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } else {
                click(view);
            }
        }
        Hosts.answer(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            android.content.pm.ResolveInfo info = activity.getPackageManager().resolveActivity(next, 0);
            if (info != null && info.activityInfo.packageName.equals(activity.getPackageName())) {
                next.setClassName(activity, info.activityInfo.name);
            }
        }
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
            Hosts.answer(activity);
            System.out.println("Activity: " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        } else if (next != null) {
            System.out.println("Started outside the app: " + next);
        }
        return activity;
    }

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** The visible view named @id-name, or showing the given text (or description). */
    static View find(View view, Context context, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.startsWith("@") ? view.getId() == id(context, name.substring(1))
                : (view instanceof TextView && name.contentEquals(((TextView) view).getText()))
                        || name.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), context, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that listens for clicks (a list row may), or the list item that holds it. */
    static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }

    static void screenshot(View root, String path) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
