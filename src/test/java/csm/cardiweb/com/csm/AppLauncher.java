/*
 * Drives the app under Robolectric the way a person would, keeping its own stack of activity
 * controllers in place of the system's back stack. launch starts the launcher activity, then
 * applies each step from a system property. After each step, follow builds and pushes the
 * activities the app asked for, destroys the finished ones and prints the current screen's texts.
 * screen, view and tap work on the window list from WindowManagerGlobal: the top activity's decor
 * view and every window after it. The stack's top must always be the activity that shows; start
 * pauses and stops the old top before pushing.
 */
package csm.cardiweb.com.csm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import localserver.LocalServer;

/**
 * Not a test: "starts the app" for a person (README: ./run-app.sh). Surefire's default includes do not
 * match its name, so a plain `mvn test` never runs it. It starts the manifest's LAUNCHER activity, then
 * builds each activity that the app starts, against the local server (stubs/localserver), runs the steps given in -Dsteps, prints the texts that each
 * screen shows and writes target/screens/NAME.png for each shot.
 * Steps: shot:NAME | click:ID_NAME | click:ID_NAME=TEXT | tap:ID_NAME=X,Y | pull:ID_NAME | type:ID_NAME=TEXT | back | wait:MS | away:MINUTES | relaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The idle lock reads System.currentTimeMillis(): instrumenting its package lets away:MINUTES move the clock.
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "csm.cardiweb.com.csm.screens.base")
public class AppLauncher {
    /**
     * The output directory can be overridden with -Dscreens.dir; launch creates it before any
     * shot.
     */
    private static final File OUT = new File(System.getProperty("screens.dir", "target/screens"));
    /**
     * Controllers of the live activities, top first; peek is the activity that shows. The stack is
     * empty only once the app has closed, and then top and the steps that use it throw.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        OUT.mkdirs();
        // Started before the first activity is built, so the app's first requests already find an
        // answer.
        new LocalServer(new File(LocalServer.SEED)).start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first resolved LAUNCHER activity is used, and found.get(0) throws if the manifest
        // declares none. launch is kept so that relaunch can start it again.
        Intent launch = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        start(launch);
        follow();
        // Splits on commas that are not followed by a digit: "tap:list=10,20,shot:a" gives
        // "tap:list=10,20" and "shot:a". A step whose text after a comma starts with a digit
        // therefore stays joined to the step before it.
        for (String step : System.getProperty("steps", "shot:start").split(",(?![0-9])")) {   // tap:ID=X,Y keeps its comma
            step = step.trim();
            if (step.isEmpty()) continue;
            // Only the first colon splits, so the TEXT in click:ID=TEXT may hold colons; a step
            // without a colon, such as back, gets an empty arg.
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                // A shot with no name writes screen.png.
                case "shot": shot(arg.isEmpty() ? "screen" : arg); break;
                case "click": tap(arg); break;
                case "tap": {
                    String[] it = arg.split("=", 2);
                    // tap needs "=X,Y", and without it it[1] throws. X and Y are in the view's own
                    // coordinates, because the events go straight to that view.
                    String[] xy = it[1].split(",");
                    View v = view(it[0]);
                    long now = SystemClock.uptimeMillis();
                    float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
                    // Down and up at the same point 50 ms apart make a short tap, not a long
                    // press.
                    v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    break;
                }
                case "pull": {   // the pull-to-refresh gesture on a SwipeRefreshLayout
                    // The listener is read from SwipeRefreshLayout's private field and called
                    // directly, so the app's refresh code runs without any spinner animation.
                    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                    listener.setAccessible(true);
                    ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(arg))).onRefresh();
                    break;
                }
                case "type": {
                    String[] it = arg.split("=", 2);
                    ((EditText) view(it[0])).setText(it.length > 1 ? it[1] : "");
                    break;
                }
                // Whether this finishes the activity is found out by follow afterwards.
                case "back": top().onBackPressed(); break;
                case "relaunch": {   // the app is closed, then opened again from the launcher
                    while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                    start(launch);
                    break;
                }
                case "wait": {   // that much of the app's time passes (its delayed posts run), while network threads answer
                    // Time moves in 20 ms slices. Each slice idles the main looper's clock forward
                    // and also sleeps a real 20 ms, so network threads can post their answers
                    // between slices. For example, wait:50 runs slices of 20, 20 and 10.
                    for (long left = Long.parseLong(arg); left > 0; left -= 20) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 20)));
                        Thread.sleep(Math.min(left, 20));
                    }
                    break;
                }
                case "away": {
                    // peek() is null if the app has closed, and this then throws. The activity is
                    // stopped, the clock is moved, then it is restarted and resumed, as when the
                    // user leaves and comes back.
                    stack.peek().pause().stop();
                    ShadowSystemClock.advanceBy(Duration.ofMinutes(Long.parseLong(arg)));
                    stack.peek().restart().resume();
                    break;
                }
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            // Printed before follow, so the step's name comes before the screen it led to.
            System.out.println("[launcher] " + step);
            follow();
        }
    }

    /**
     * Throws NullPointerException when the stack is empty.
     */
    private Activity top() { return stack.peek().get(); }

    /**
     * Needs an intent with an explicit component; follow only calls this for such intents. setup
     * runs create, start, postCreate, resume and visible.
     */
    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The old top leaves the foreground first, so only one activity is resumed at a time.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Lets the app run, starts what it asked to start, drops what it finished, then prints the screen. */
    private void follow() throws Exception {
        // The loop is capped at 50 rounds. Each round starts one intent, drops finished
        // activities, or ends the loop.
        for (int round = 0; round < 50; round++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An implicit intent (one with no component) is meant for another app: it is logged
            // and no activity is built for it.
            if (next != null && next.getComponent() == null) {
                System.out.println("[launcher] the app asks another app for: " + next);
                continue;
            }
            if (next != null) { start(next); continue; }
            // Read before the finished activities are removed, because after removal top() is a
            // different activity.
            boolean topFinished = !stack.isEmpty() && top().isFinishing();
            // Iterates over a copy because stack is changed inside the loop; any finished activity
            // is dropped, not only the top one.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.pause().stop().destroy();
                }
            }
            if (stack.isEmpty()) break;
            // start stopped the activity that is now uncovered, so it is restarted and resumed.
            // The loop then runs again in case that made it start or finish something.
            if (topFinished) {
                stack.peek().restart().resume();
                continue;
            }
            break;
        }
        if (stack.isEmpty()) { System.out.println("[launcher] the app closed"); return; }
        System.out.println("[launcher] screen " + top().getClass().getSimpleName() + ":");
        for (View w : screen()) print(w);
    }

    private static void print(View v) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text falls back to the hint, so empty fields show what they ask for.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                // Ids whose top byte is zero are not resource ids and have no entry name, so such
                // views print without a label.
                String id = v.getId() != View.NO_ID && (v.getId() & 0xff000000) != 0 ? v.getResources().getResourceEntryName(v.getId()) : "";  // resource ids only
                // EditTexts print as "[id] text" and other labelled views as "id: text".
                System.out.println("[launcher]   " + (v instanceof EditText ? "[" + id + "] " : id.isEmpty() ? "" : id + ": ") + s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }

    private static void idle() throws Exception {
        // 20 rounds of idle and a 20 ms sleep, about 400 ms in all, let background threads post
        // results that the next idle then runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // WindowManagerGlobal is hidden API and is reached by reflection. screen relies on windows
        // that come after the activity's window being the ones above it. The copy keeps later
        // window changes out of the list returned.
        Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
        Object g = wmg.getMethod("getInstance").invoke(null);
        return new ArrayList<>((List<View>) wmg.getMethod("getWindowViews").invoke(g));
    }

    /** The top activity's window and the windows (dialogs) shown over it. */
    private List<View> screen() throws Exception {
        List<View> ws = windows();
        // If the decor view is not found, indexOf gives -1 and Math.max turns it into 0, so every
        // window is returned; otherwise the windows before it are cut off.
        int base = ws.indexOf(top().getWindow().getDecorView());
        return ws.subList(Math.max(base, 0), ws.size());
    }

    /** click:ID_NAME or click:ID_NAME=TEXT (the view with that id that shows TEXT, e.g. a list row's title). Like a
     *  finger, the tap goes to the view or, when it takes no clicks, to the nearest parent that does. */
    private void tap(String arg) throws Exception {
        String[] it = arg.split("=", 2);
        // With =TEXT, the id alone is not enough because many rows share it, so only the search by
        // text is used.
        View v = it.length > 1 ? null : view(it[0]);
        if (v == null) {
            int id = top().getResources().getIdentifier(it[0], "id", top().getPackageName());
            List<View> found = new ArrayList<>();
            for (View w : screen()) withText(w, id, it[1], found);
            if (found.isEmpty()) throw new IllegalArgumentException("no view " + it[0] + " showing " + it[1]);
            // Of several matches the last one is taken: the last in depth-first order within the
            // last window searched.
            v = found.get(found.size() - 1);
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static void withText(View v, int id, String text, List<View> found) {
        // The text must equal the whole shown text, and the id must match too.
        if (v.getId() == id && v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withText(((ViewGroup) v).getChildAt(i), id, text, found);
        }
    }

    private View view(String name) throws Exception {
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        List<View> ws = screen();
        // Searches from the last window down, so a dialog's view wins over a view with the same id
        // beneath it.
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = ws.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with id " + name);
    }

    /** Draws every window (activity, then dialogs, centred and dimmed behind) into one PNG. */
    private void shot(String name) throws Exception {
        // ws.get(0) is the activity's window, and its size sets the bitmap's size; createBitmap
        // throws if that window has zero size.
        List<View> ws = screen();
        View base = ws.get(0);
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        for (View w : ws) {
            // Windows that have not been laid out yet are skipped.
            if (w.getWidth() == 0 || w.getHeight() == 0) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            // A dim-behind dialog darkens everything drawn so far: a dimAmount of 0.6 gives black
            // at alpha 153 over the canvas.
            if (w != base && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                c.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            int save = c.save();
            // Dialogs are centred: a 600x300 window on the 720x1280 bitmap is drawn at (60, 490).
            if (w != base) c.translate((bmp.getWidth() - w.getWidth()) / 2f, (bmp.getHeight() - w.getHeight()) / 2f);
            w.draw(c);
            // Restores the translation so the next window starts from the origin again.
            c.restoreToCount(save);
        }
        File f = new File(OUT, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[launcher] wrote " + f.getPath());
    }
}
