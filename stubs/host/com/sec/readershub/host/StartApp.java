/*
 * The start command, not a test: Android itself is the host, played here by Robolectric.
 * It creates the Application named in the manifest, launches the launcher activity (or the activity named by
 * -Dstart.activity, with the extras of -Dstart.extras=key=value,key=value; a value long:N, int:N or bool:B is put
 * as that type; the environment variable START_LIBRARY fills the library first, see SampleLibrary), prints the text that the
 * screen shows ([in brackets] what a screen reader says of a view without text, e.g. a cover's title) and writes a PNG screenshot of the window to target/screen.png. The app talks to the loopback
 * store server (server/StoreServer), started first.
 * -Dstart.steps then plays what a user does, steps separated by ';' (a view is named by its text or @id-name):
 *   click:VIEW  type:@id=TEXT  enter:@id (the keyboard's action key)  wait:MS  back  menu:@id  show (print the screen)
 *   swipe:left|right (the finger's direction on the paged screen)  key:NAME (a device key, e.g. key:SEARCH)
 *   select:TEXT (the user selects TEXT on the page's WebView)  action:ITEM (a title or @id of the selection's action bar)
 * An activity that a step starts is started in turn and becomes the screen the next steps act on; when it finishes,
 * the one below comes back (paused and resumed as Android does) and gets its result if it asked for one.
 * wait lets the device's clock run too.
 * -Dstart.device=name=value,... sets the device's system properties first (e.g. its region).
 * Run it with the command the README gives.
 */
package com.sec.readershub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sec.readershub.host.server.StoreServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startStoreServer() {
        // before the Application is created: the device's network already leads to it
        StoreServer.get();
        // the device's own settings (-Dstart.device=name=value,...), e.g. its region: ro.csc.sales_code, ro.csc.countryiso_code
        for (String pair : System.getProperty("start.device", "").split(",")) {
            if (pair.indexOf('=') > 0) {
                ShadowSystemProperties.override(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Store server: " + StoreServer.point(app).base());
        Hosts.install(RuntimeEnvironment.getApplication());
        // the device's storage: a mounted card with room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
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
        stack.push(controller);
        System.out.println("Activity: " + name + (controller.get().isFinishing() ? " (finishing)" : ""));
        Activity activity = settle();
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

    /** The activities on screen, the top first, and the requests of those started for a result. */
    static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    static final Map<Activity, Intent> requests = new HashMap<>();
    /**
     * Answers what the screen asked of the other apps, starts the app's activities that were started (the one
     * below pauses and stops), and brings back the one below each activity that finished, with its result.
     * Returns the activity on top.
     */
    static Activity settle() throws Exception {
        for (boolean moved = true; moved; ) {
            moved = false;
            Activity activity = stack.peek().get();
            Hosts.answer(activity);
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                Intent start = next;
                if (next.getComponent() == null) {
                    android.content.pm.ResolveInfo info = activity.getPackageManager().resolveActivity(next, 0);
                    if (info != null && info.activityInfo.packageName.equals(activity.getPackageName())) {
                        start = new Intent(next).setClassName(activity, info.activityInfo.name);
                    }
                }
                if (start.getComponent() == null || !start.getComponent().getPackageName().equals(activity.getPackageName())) {
                    System.out.println("Started outside the app: " + next);
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
                ActivityController<? extends Activity> below = stack.peek();
                below.pause();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, start).setup();
                below.stop();
                stack.push(controller);
                activity = controller.get();
                if (Hosts.forResult.remove(next)) {
                    requests.put(activity, next);
                }
                System.out.println("Activity: " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
                Hosts.answer(activity);
                moved = true;
            }
            while (activity.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                ActivityController<? extends Activity> back = stack.peek();
                done.pause();
                Intent request = requests.remove(activity);
                if (request != null) {
                    shadowOf(back.get()).receiveResult(request, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                back.restart().resume();
                done.stop().destroy();
                activity = back.get();
                System.out.println("Back to: " + activity.getClass().getName());
                moved = true;
            }
        }
        return stack.peek().get();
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
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    static void show(Activity activity) {
        View root = top(activity);
        if (root != activity.getWindow().getDecorView()) {
            System.out.println("Dialog or popup on top");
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
                activity = settle();
                Thread.sleep(50);
                // the device's clock runs on too (scrolls, animations, delayed posts)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
        } else if (verb.equals("back")) {
            activity.onBackPressed();
        } else if (verb.equals("swipe")) {
            // the finger moves left: the page to the right comes in (right: the one to the left)
            android.support.v4.view.ViewPager pager = pager(top(activity));
            if (pager == null) {
                throw new IllegalStateException("nothing to swipe on " + activity.getClass().getName());
            }
            pager.setCurrentItem(pager.getCurrentItem() + (arg.equals("right") ? -1 : 1), false);
        } else if (verb.equals("show")) {
            show(activity);
        } else if (verb.equals("key")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (verb.equals("menu")) {
            shadowOf(activity).clickMenuItem(id(activity, arg.substring(1)));
        } else if (verb.equals("select")) {
            select(activity, arg);
        } else if (verb.equals("action")) {
            Menu menu = selection.getMenu();
            MenuItem item = arg.startsWith("@") ? menu.findItem(id(activity, arg.substring(1))) : null;
            for (int i = 0; item == null && i < menu.size(); i++) {
                item = arg.contentEquals(menu.getItem(i).getTitle()) ? menu.getItem(i) : null;
            }
            selectionCallback.onActionItemClicked(selection, item);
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
        return settle();
    }

    static ActionMode selection;
    static ActionMode.Callback selectionCallback;

    /**
     * The user selects TEXT on the page (the first WebView on screen), as the device maker's WebView does it: its
     * selection controls hold the text and a rectangle in the page's first column, and the WebView starts its
     * selection action mode with the callback the app handed it (setSelectionCallback, which this host's WebView
     * lacks: the activity's field that holds it).
     */
    static void select(Activity activity, String text) throws Exception {
        View web = findType(activity.getWindow().getDecorView(), android.webkit.WebView.class);
        android.webkit.WebTextSelectionControls controls = android.webkit.WebViewClassic
                .fromWebView((android.webkit.WebView) web).getWebTextSelectionControls();
        org.robolectric.util.ReflectionHelpers.setField(controls, "mSelectionText", text);
        int x = web.getWidth() / 8;
        int y = web.getHeight() / 4;
        controls.getSelectionRect().set(x, y, x + 12 * text.length(), y + 24);
        controls.getSelectionRegionStartRect().set(x, y, x + 2, y + 24);
        controls.getSelectionRegionEndRect().set(x + 12 * text.length() - 2, y, x + 12 * text.length(), y + 24);
        selectionCallback = null;
        for (Class<?> c = activity.getClass(); selectionCallback == null && c != Activity.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(activity) instanceof android.webkit.SelectActionModeCallbackSec) {
                    selectionCallback = (ActionMode.Callback) field.get(activity);
                }
            }
        }
        selection = web.startActionMode(selectionCallback);
    }

    static View findType(View view, Class<?> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible pager on the screen. */
    static android.support.v4.view.ViewPager pager(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v4.view.ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
                        || name.equals(String.valueOf(view.getContentDescription()))
                        || String.valueOf(view.getContentDescription()).startsWith(name + ", ")) {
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
        if (!(view instanceof TextView && ((TextView) view).length() > 0) && view.getContentDescription() != null
                && view.getContentDescription().length() > 0) {
            // what a screen reader says of a view that shows no text (a cover's title)
            System.out.println("[" + view.getContentDescription() + "]");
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
