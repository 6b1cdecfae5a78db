/*
 * The start command, not a test: Android itself is the host, played here by Robolectric.
 * It creates the Application named in the manifest, launches the launcher activity (or the activity named by
 * -Dstart.activity, with the string extras of -Dstart.extras=key=value,key=value; key=int:N, key=long:N,
 * key=bool:B for others; @action=A, @data=URI (or intent.data=URI) the intent's action and data, e.g. a file
 * handed to the app; key=file:FILE the path of FILE copied onto the device, key=book:FILE / comic:FILE / news:FILE
 * the id of that copy imported into the library), prints the text that the screen shows ([in brackets] what a
 * screen reader says of a view without text, e.g. a cover's title) and writes a PNG screenshot of the window to
 * target/screen.png. The app talks to the loopback store server (server/StoreServer), started first.
 * -Dstart.steps then plays what a user does, steps separated by ';' (a view is named by its text or @id-name):
 *   click:VIEW / hold:VIEW or hold:X,Y (a finger's tap or long press there)  type:@id=TEXT  rate:@id=STARS (a RatingBar)  enter:@id (the keyboard's action key)  wait:MS  back
 *   menu:@id  show (print the screen, check boxes as [x]/[ ], and the toasts shown since)  open:CLASS (another app opens that screen of the app)
 *   swipe:left|right  key:NAME / longkey:NAME (a hardware key, e.g. MENU, pressed or held down)  tap[:X,Y] (a finger tap)
 *   select:TEXT (the user selects TEXT on the page's WebView)  action:ITEM (a title or @id of the selection's action bar)
 *   push:FILE=DIR copies a file of this machine into the device's storage (DIR under the external storage directory),
 *   as a user copies books onto the device; the push steps that come first are played before the activity starts.
 *   import:FILE[@Activity]  played before the launcher starts: FILE is copied to the device's Download folder and
 *   opened there as a file manager opens it (ACTION_VIEW of the file with its MIME type, to the app's activity that
 *   takes it, or the one named where several do); the import runs to its end. The app's activity that it then starts
 *   (the last import's) is started in the launcher's place, and the other steps act on it.
 * When the last activity finishes (BACK), it is paused, stopped and destroyed, and the steps go on to their end.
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
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sec.readershub.epub.view.ebook.format.ImportService;
import com.sec.readershub.host.server.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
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
        if (!System.getProperty("start.screen", "").isEmpty()) { // -Dstart.screen=w360dp-h740dp: another phone's screen
            RuntimeEnvironment.setQualifiers(System.getProperty("start.screen"));
        }
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Store server: " + StoreServer.point(app).base());
        Hosts.install(RuntimeEnvironment.getApplication());
        // the app's own pages (the EPUB viewer's) run in the machine's Chromium (ShadowChromiumWebView)
        System.setProperty("host.chromium", "true");
        // the device's storage: a mounted card with room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        Intent imported = null; // the app's activity that the last import started, in the launcher's place
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.trim().startsWith("import:")) {
                Intent next = handOver(app, step.trim().substring("import:".length()));
                imported = next != null ? next : imported;
            }
        }
        if (System.getenv("START_LIBRARY") != null) { // START_LIBRARY=sample: the library already holds notes, see SampleLibrary
            SampleLibrary.fill(RuntimeEnvironment.getApplication());
        }
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty() && imported != null) {
            intent = imported;
            name = intent.getComponent().getClassName();
        } else if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(app, name);
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.startsWith("@action=")) { // the intent's action and data URI, as a caller outside sets them
                intent.setAction(pair.substring(eq + 1));
            } else if (eq > 0 && (pair.startsWith("@data=") || pair.startsWith("intent.data="))) {
                intent.setData(android.net.Uri.parse(pair.substring(eq + 1)));
            } else if (eq > 0 && pair.startsWith("int:", eq + 1)) { // key=int:N gives an int extra
                intent.putExtra(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 5)));
            } else if (eq > 0 && pair.startsWith("long:", eq + 1)) { // key=long:N, key=bool:B
                intent.putExtra(pair.substring(0, eq), Long.parseLong(pair.substring(eq + 6)));
            } else if (eq > 0 && pair.startsWith("bool:", eq + 1)) {
                intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(pair.substring(eq + 6)));
            } else if (eq > 0 && pair.startsWith("file:", eq + 1)) { // key=file:FILE the path of FILE copied onto the device
                intent.putExtra(pair.substring(0, eq), push(pair.substring(eq + 6), "Books").getPath());
            } else if (eq > 0 && pair.matches("[^=]+=(book|comic|news):.*")) { // the id the library gives FILE on import
                System.out.println("Import: " + pair + " -> " + (intent = imported(intent, pair.substring(0, eq), pair.substring(eq + 1)))
                        .getExtras().get(pair.substring(0, eq)));
            } else if (eq > 0) {
                // {server} in a value stands for the loopback store server's address
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1).replace("{server}", StoreServer.point(app).base()));
            }
        }
        String[] steps = System.getProperty("start.steps", "").split(";");
        int first = 0;
        for (; first < steps.length && steps[first].trim().startsWith("push:"); first++) {
            String step = steps[first].trim();
            System.out.println("Step: " + step);
            push(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        stack.push(controller);
        System.out.println("Activity: " + name + (controller.get().isFinishing() ? " (finishing)" : ""));
        Activity activity = settle();
        for (String step : java.util.Arrays.copyOfRange(steps, first, steps.length)) {
            step = step.trim();
            if (!step.isEmpty() && !step.startsWith("import:")) {
                System.out.println("Step: " + step);
                activity = play(activity, step);
            }
        }
        show(activity);
        screenshot(top(activity), "target/screen.png");
    }

    /**
     * key=book:FILE (key=comic:FILE, key=news:FILE; :string at the end for a string id): FILE is copied onto the
     * device and the library imports it as its scanner does (a comic; a newspaper archive as the news engine does);
     * the extra carries the id it gets.
     */
    static Intent imported(Intent intent, String key, String value) throws Exception {
        boolean news = value.startsWith("news:");
        boolean string = value.endsWith(":string");
        String path = push(value.substring(value.indexOf(':') + 1, value.length() - (string ? 7 : 0)), "Books").getPath();
        long id;
        if (news) {
            com.sec.readershub.common.engine.dbmanager.DbNewsEngine engine =
                    com.sec.readershub.common.engine.dbmanager.DbNewsEngine.getInstance();
            engine.initialize(RuntimeEnvironment.getApplication());
            id = engine.importNewsFromFile(path, com.sec.readershub.common.model.ContentsEnums.Genre.NEWS).getId();
        } else {
            id = com.sec.readershub.db.library.Library.getInstance()
                    .importBookFromFile(path, value.startsWith("comic:") ? com.sec.readershub.common.model.ContentsEnums.Genre.COMIC
                            : com.sec.readershub.common.model.ContentsEnums.Genre.BOOK).getBookID();
        }
        return string ? intent.putExtra(key, String.valueOf(id)) : intent.putExtra(key, id);
    }

    /**
     * A file manager opens the file: the app's activity that takes it (the one named after '@' where several
     * do, as the user picks in the chooser) runs, with the services of the app that it starts (Hosts.answer).
     */
    static Intent handOver(Context app, String step) throws Exception {
        String path = step.contains("@") ? step.substring(0, step.indexOf('@')) : step;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), new File(path).getName());
        file.getParentFile().mkdirs();
        Files.copy(new File(path).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                // by the name's extension, as a file manager does (getFileExtensionFromUrl gives none for a name with a space)
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf('.') + 1)));
        String name = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(view, 0)) {
            System.out.println("Open with: " + info.activityInfo.name);
            if (name == null || info.activityInfo.name.endsWith("." + step.substring(step.indexOf('@') + 1))) {
                name = info.activityInfo.name;
            }
        }
        System.out.println("Import: " + file + " (" + view.getType() + ") opened with " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, view.setClassName(app, name)).setup().get();
        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        while (next == null && !activity.isFinishing() && System.currentTimeMillis() < end) {
            Hosts.answer(activity);
            // the device's clock stands while the import's thread works, so its timed posts (the service's placeholder
            // updates) come after the import's end however long this machine takes
            if (!ImportService.getsIsImportRunning() || ImportService.getIsImportEnded()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            Thread.sleep(20);
            next = shadowOf((android.app.Application) app).getNextStartedActivity();
        }
        System.out.println("Import ended" + (next == null ? "; " + name + " finished" : ", then started " + next));
        return next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
                ? next : null;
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
            if (activity.isFinishing() && stack.size() == 1 && !activity.isDestroyed()) {
                // the app's last screen closes: paused, stopped and destroyed as on a device
                stack.peek().pause().stop().destroy();
                System.out.println("Finished: " + activity.getClass().getName() + " (the app's last screen)");
            }
        }
        return stack.peek().get();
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
        // the options menu the MENU key opened: a window of its own over the activity's
        Object panel = org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, android.view.Window.FEATURE_OPTIONS_PANEL),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false));
        if (panel != null && org.robolectric.util.ReflectionHelpers.<Boolean>getField(panel, "isOpen")) {
            return org.robolectric.util.ReflectionHelpers.getField(panel, "decorView");
        }
        return activity.getWindow().getDecorView();
    }

    static int toastsShown;

    static void show(Activity activity) {
        View root = top(activity);
        if (root != activity.getWindow().getDecorView()) {
            System.out.println("Dialog or popup on top");
        }
        System.out.println("--- screen text ---");
        if (activity.isDestroyed()) {
            System.out.println("(no screen of the app: its last activity finished)");
        } else {
            printText(root);
        }
        // the toasts shown since the screen was last printed
        java.util.List<android.widget.Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (android.widget.Toast toast : toasts.subList(Math.min(toastsShown, toasts.size()), toasts.size())) {
            System.out.println("[toast]");
            if (toast.getView() != null) {
                printText(toast.getView());
            } else {
                System.out.println(org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text").toString());
            }
        }
        toastsShown = toasts.size();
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
        } else if (verb.equals("back")) { // the device's BACK key
            return play(activity, "key:BACK");
        } else if (verb.equals("swipe") && findType(top(activity), android.support.v4.view.ViewPager.class) != null) {
            // the finger moves left: the pager's page to the right comes in (right: the one to the left)
            android.support.v4.view.ViewPager pager =
                    (android.support.v4.view.ViewPager) findType(top(activity), android.support.v4.view.ViewPager.class);
            pager.setCurrentItem(pager.getCurrentItem() + (arg.equals("right") ? -1 : 1), false);
        } else if (verb.equals("open")) { // another app (the hub) opens one of the app's screens by its class
            activity.startActivity(new Intent().setClassName(activity, arg));
        } else if (verb.equals("push")) {
            push(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        } else if (verb.equals("show")) {
            show(activity);
        } else if (verb.equals("bounds")) { // each shown view's place and size on the screen, and what hides it
            View root = top(activity);
            System.out.println("--- views (x,y wxh on a " + root.getWidth() + "x" + root.getHeight() + " screen) ---");
            printBounds(root, root, "");
        } else if (verb.equals("menu")) {
            shadowOf(activity).clickMenuItem(id(activity, arg.substring(1)));
        } else if (verb.equals("swipe")) { // a finger drawn across the middle of the screen: swipe:left or swipe:right
            View root = top(activity);
            int y = root.getHeight() / 2;
            float from = arg.equals("right") ? root.getWidth() / 8f : root.getWidth() * 7 / 8f;
            float to = root.getWidth() - from;
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
            frames(root); // the scroll that follows (a pager settles on its page in them)
        } else if (verb.equals("key") || verb.equals("longkey")) { // a hardware key (MENU, SEARCH, ...), or held down
            // as the device's keyboard (input device 1) sends it to the window on top: down, when held down again as
            // a repeat that is a long press, then up; the window hands it to its activity (or dialog) and views
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
            View window = top(activity);
            long t = android.os.SystemClock.uptimeMillis();
            int held = verb.equals("longkey") ? 1 : 0;
            for (int repeat = 0; repeat <= held; repeat++) {
                window.dispatchKeyEvent(new KeyEvent(t, t + repeat * 500, KeyEvent.ACTION_DOWN, code, repeat, 0, 1, 0,
                        KeyEvent.FLAG_FROM_SYSTEM | (repeat > 0 ? KeyEvent.FLAG_LONG_PRESS : 0), android.view.InputDevice.SOURCE_KEYBOARD));
            }
            window.dispatchKeyEvent(new KeyEvent(t, t + held * 500 + 100, KeyEvent.ACTION_UP, code, 0, 0, 1, 0,
                    KeyEvent.FLAG_FROM_SYSTEM, android.view.InputDevice.SOURCE_KEYBOARD));
        } else if (verb.equals("tap")) { // a finger tap at the screen's centre (tap:X,Y elsewhere), taken as a single tap
            View root = top(activity);
            float x = arg.isEmpty() ? root.getWidth() / 2f : Float.parseFloat(arg.split(",")[0]);
            float y = arg.isEmpty() ? root.getHeight() / 2f : Float.parseFloat(arg.split(",")[1]);
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // no second tap follows
        } else if (verb.equals("hold") && arg.matches("[0-9.]+,[0-9.]+")) { // a finger held down at X,Y: a long press
            press(top(activity), Float.parseFloat(arg.split(",")[0]), Float.parseFloat(arg.split(",")[1]), HOLD_MS);
        } else if (verb.equals("select")) {
            select(activity, arg);
        } else if (verb.equals("action")) {
            if (findType(activity.getWindow().getDecorView(), android.webkit.WebView.class) == null) {
                startedSelection(activity); // a page of the app's own engine (PDF), not a WebView
            }
            Menu menu = selection.getMenu();
            MenuItem item = arg.startsWith("@") ? menu.findItem(id(activity, arg.substring(1))) : null;
            for (int i = 0; item == null && i < menu.size(); i++) {
                item = arg.contentEquals(menu.getItem(i).getTitle()) ? menu.getItem(i) : null;
            }
            selectionCallback.onActionItemClicked(selection, item);
        } else {
            String target = verb.equals("type") || verb.equals("rate") ? arg.substring(0, arg.indexOf('=')) : arg;
            View view = find(top(activity), activity, target);
            if (view == null) {
                throw new IllegalStateException("no view " + target + " on " + activity.getClass().getName());
            }
            if (verb.equals("type")) {
                ((TextView) view).setText(arg.substring(arg.indexOf('=') + 1));
            } else if (verb.equals("rate")) { // rate:@id=STARS on a RatingBar
                ((android.widget.RatingBar) view).setRating(Float.parseFloat(arg.substring(arg.indexOf('=') + 1)));
            } else if (verb.equals("enter")) {
                ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } else {
                click(view, verb.equals("hold") ? HOLD_MS : 50);
            }
        }
        return settle();
    }

    public static ActionMode selection;
    public static ActionMode.Callback selectionCallback;

    /**
     * The user selects TEXT on the page (the first WebView on screen), as the device maker's WebView does it: a page
     * in Chromium selects the text, its selection controls hold the text and its rectangle (without Chromium one in
     * the page's first column), and the WebView starts its selection action mode with the callback the app handed it
     * (setSelectionCallback, which this host's WebView lacks: the activity's field that holds it), which ends once
     * the page's selection is cleared.
     */
    public static void select(Activity activity, String text) throws Exception {
        View web = findType(activity.getWindow().getDecorView(), android.webkit.WebView.class);
        android.webkit.WebTextSelectionControls controls = android.webkit.WebViewClassic
                .fromWebView((android.webkit.WebView) web).getWebTextSelectionControls();
        org.robolectric.util.ReflectionHelpers.setField(controls, "mSelectionText", text);
        android.graphics.Rect box = ((ShadowChromiumWebView) org.robolectric.shadow.api.Shadow.extract(web))
                .select(text, () -> selection.finish());
        if (box == null) {
            int x = web.getWidth() / 8;
            int y = web.getHeight() / 4;
            box = new android.graphics.Rect(x, y, x + 12 * text.length(), y + 24);
        }
        controls.getSelectionRect().set(box);
        controls.getSelectionRegionStartRect().set(box.left, box.top, box.left + 2, box.bottom);
        controls.getSelectionRegionEndRect().set(box.right - 2, box.top, box.right, box.bottom);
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

    /**
     * A selection that the page's engine reported (the PDF engine's long tap) has the action mode the activity
     * started for it, held by the activity's callback: that one becomes the selection the action bar's items act on.
     */
    static void startedSelection(Activity activity) throws Exception {
        for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object callback = field.get(activity);
            for (Class<?> c = callback == null ? Object.class : callback.getClass(); callback instanceof ActionMode.Callback
                    && c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field held : c.getDeclaredFields()) {
                    held.setAccessible(true);
                    if (ActionMode.class.isAssignableFrom(held.getType()) && held.get(callback) != null) {
                        selection = (ActionMode) held.get(callback);
                        selectionCallback = (ActionMode.Callback) callback;
                    }
                }
            }
        }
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

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** FILE of this machine copied into DIR of the device's storage, as a user copies it there; returns the copy. */
    static File push(String file, String dir) throws java.io.IOException {
        File to = new File(new File(Environment.getExternalStorageDirectory(), dir), new File(file).getName());
        to.getParentFile().mkdirs();
        Files.copy(new File(file).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    /** The visible view named @id-name, or showing the given text (or description), a button before a label. */
    static View find(View view, Context context, String name) {
        View button = find(view, context, name, true);
        return button != null ? button : find(view, context, name, false);
    }

    static View find(View view, Context context, String name, boolean clickable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((!clickable || view.isClickable()) && (name.startsWith("@") ? view.getId() == id(context, name.substring(1))
                : (view instanceof TextView && name.contentEquals(((TextView) view).getText()))
                        || name.equals(String.valueOf(view.getContentDescription()))
                        || String.valueOf(view.getContentDescription()).startsWith(name + ", "))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), context, name, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How long a finger is held down for a long press. */
    static final long HOLD_MS = 1000;

    /**
     * A finger on the view's spot for ms (a tap, or a long press), as a user makes it: the view is first scrolled
     * into the screen, and the window takes the touch, so that what lies under the finger and listens takes it (a
     * child's listener, a list's row). A view off the screen is clicked (or long-clicked) directly, or its nearest
     * clickable parent, or the list item that holds it.
     */
    static void click(View view, long ms) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        if (view.getGlobalVisibleRect(shown) && !shown.isEmpty()) {
            press(view.getRootView(), shown.exactCenterX(), shown.exactCenterY(), ms);
            return;
        }
        if (ms >= HOLD_MS) {
            view.performLongClick();
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) { // a list row that listens for clicks takes them before the list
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

    /** A finger put down at X,Y of the window and lifted after ms; the clock runs meanwhile and after, as the press shows. */
    static void press(View root, float x, float y, long ms) {
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        root.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL() != null) {
            // the web view draws nothing here: the text of the page handed to it, without its style and tags
            String html = shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL().data;
            System.out.println("[web page] " + html.replaceAll("(?s)<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            printPage(view.getContext(), shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof android.widget.Checkable) { // a check box or switch: on [x] or off [ ]
            System.out.println(((android.widget.Checkable) view).isChecked() ? "[x]" : "[ ]");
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

    static void printBounds(View root, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String id = view.getId() > 0 && view.getResources() != null ? "@" + view.getResources().getResourceEntryName(view.getId()) + " " : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        boolean off = at[0] >= root.getWidth() || at[1] >= root.getHeight() || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0;
        boolean scrolls = scrolls(view);
        String fault = view.getWidth() == 0 || view.getHeight() == 0 ? " ZERO" : off && scrolls ? " AWAY" : off ? " OFF"
                : !scrolls && (at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) ? " CUT" : "";
        View under = fault.isEmpty() ? hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, false) : null;
        if (under != null && under != view && !isWithin(under, view) && !isWithin(view, under)) {
            fault += " UNDER " + under.getClass().getSimpleName() + (under.getId() > 0 ? "@" + under.getResources().getResourceEntryName(under.getId()) : "");
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + at[0] + "," + at[1] + " " + view.getWidth() + "x"
                + view.getHeight() + text + fault);
        if (view instanceof ViewGroup && !(view instanceof WebView) && !(off && scrolls)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printBounds(root, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** A list, scroll view or pager holds the view, and brings it in when it lies away. */
    static boolean scrolls(View view) {
        for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView
                    || p instanceof AdapterView || p instanceof android.support.v4.view.ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The display draws a second of frames while the clock runs (scrolls and animations move on in them). */
    static void frames(View root) {
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    /** The app's launcher activity started as the home screen starts it, with the store server and the other apps set up. */
    static Activity launch(android.app.Application app) throws Exception {
        StoreServer.point(app);
        Hosts.install(app);
        stack.push(Robolectric.buildActivity(com.sec.readershub.main.activity.MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup());
        Hosts.answer(stack.peek().get());
        return stack.peek().get();
    }

    /** Plays short waits until the screen shows the view named as the steps name it (a test's wait for a screen). */
    static Activity until(Activity activity, String name) throws Exception {
        for (int i = 0; i < 300 && find(top(activity), activity, name) == null; i++) {
            activity = play(activity, "wait:100");
        }
        org.junit.Assert.assertNotNull("no " + name + " on " + activity, find(top(activity), activity, name));
        return activity;
    }

    /**
     * The view drawn on top at X,Y of the window among those that show something (a background, text, image) or take
     * touches; with touches, the one that takes a finger put down there.
     */
    static View hit(View view, int x, int y, boolean touches) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y, touches);
                if (found != null) {
                    return found;
                }
            }
        }
        boolean shows = touches ? view.isClickable() || view.isLongClickable() : view.getBackground() != null || view.isClickable() || (view instanceof TextView && ((TextView) view).length() > 0)
                || (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null);
        return shows ? view : null;
    }

    static boolean isWithin(View view, View group) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /** The web view runs no script and draws nothing here: prints its address and the text of the page it is served. */
    static void printPage(Context context, String url) {
        System.out.println("[web page " + url + "]");
        StringBuilder page = new StringBuilder();
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
            byte[] buffer = new byte[4096];
            long end = System.currentTimeMillis() + 5000;
            while (!page.toString().contains("</html>") && System.currentTimeMillis() < end) {
                int n = in.read(buffer);
                if (n > 0) {
                    page.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                } else {
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            System.out.println("[not served: " + e + "]");
        }
        System.out.println(page.toString().replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", " ")
                .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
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
