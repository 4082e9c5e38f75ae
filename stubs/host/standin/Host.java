// Stand-in for the device and the Unity game (neither is here): launches MainActivity under Robolectric as Android
// would, starts the server stand-in and points the code's server settings at it, then reads commands from standard
// input (see README "The start"): a JSON line goes to MainActivity.doAction, as Unity calls it.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordevik.android.platform.MainActivity;
import com.nordevik.cqssydb.UpdateActivity;
import com.nordevik.views.activitys.BoxLoginActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLocalSocket.class, ShadowYunPayAssets.class})
public class Host {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The activities the device has running, the newest last, each with the intent that started it for a result. */
    public static class Running {
        public final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;

        Running(ActivityController<? extends Activity> controller, Activity caller, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
        }
    }

    public final List<Running> running = new ArrayList<>();
    /** What the game got through UnitySendMessage, the newest last. */
    public final List<JSONObject> unity = new ArrayList<>();
    /** The intents the app sent to other apps, the newest last. */
    public final List<Intent> external = new ArrayList<>();
    public Server server;
    public CloudPhone cloudPhone;
    public PrintStream out = System.out;
    private int toastsSeen;
    private int dialogsSeen;
    private static long lastTap;

    public Host() {
        UnityPlayer.receiver = (go, method, msg) -> {
            // the game takes its answers on one object: a message sent elsewhere would not reach it
            if (!"SDKMsgDecoder.DataDecoder".equals(go + "." + method)) {
                throw new AssertionError("the game has no " + go + "." + method);
            }
            out.println("unity> " + msg);
            try {
                unity.add(new JSONObject(msg));
            } catch (JSONException e) {
                throw new AssertionError(msg, e);
            }
        };
    }

    @Test
    public void start() throws Exception {
        server = new Server();
        server.log = s -> out.println("server> " + s);
        // -Dstart=update: the update launcher first, as the device's launcher icon starts it
        launch("update".equals(System.getProperty("start")) ? UpdateActivity.class : MainActivity.class, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                out.println("> " + line);
                try {
                    command(line.trim());
                } catch (IllegalArgumentException e) {
                    out.println("? " + e.getMessage());
                }
            }
        }
        server.stop();
    }

    /** Starts the server stand-in and launches the activity as Android does (tests use this too). */
    public Activity launch(Class<? extends Activity> cls, Intent intent) throws Exception {
        if (server == null) {
            server = new Server();
        }
        if (running.isEmpty()) {
            freshProcess();
        }
        server.useForApp();
        // the device's id, which Android keeps in Secure and also answers under System
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5f3e0c9a1b2d4e6f");
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, "5f3e0c9a1b2d4e6f");
        LoginApps.install(RuntimeEnvironment.getApplication());
        cloudPhone = CloudPhone.install(RuntimeEnvironment.getApplication(), s -> out.println("cloud> " + s));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        running.add(new Running(controller, null, null));
        settle();
        return controller.get();
    }

    /**
     * The app's process starts anew: the app's static references (singletons, held activities and contexts) are
     * dropped, as a new process would not have them; Robolectric keeps them between tests in one JVM.
     */
    private static void freshProcess() throws Exception {
        Path classes = Paths.get(MainActivity.class.getResource("MainActivity.class").toURI());
        for (String ignored : MainActivity.class.getName().split("\\.")) {
            classes = classes.getParent();
        }
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString().replace('/', '.');
                if (!name.matches("(com\\.(nordevik|gartavia|nortalor|chuanglan|garmenix|alvarel|nz)|app\\.obvonia)\\..*\\.class")) {
                    continue;
                }
                Class<?> cls;
                try {
                    cls = Class.forName(name.substring(0, name.length() - 6), false, MainActivity.class.getClassLoader());
                    cls.getDeclaredFields();
                } catch (Throwable e) {
                    continue;
                }
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                            && !field.getType().getName().startsWith("java.")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    public Activity top() {
        return running.get(running.size() - 1).controller.get();
    }

    /** The showing dialogs, the newest last. */
    public List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    public Dialog topDialog() {
        List<Dialog> showing = dialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    /** The windows on the screen, the top one last: the top activity, then the showing dialogs. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        windows.add(top().getWindow().getDecorView());
        for (Dialog dialog : dialogs()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    public void command(String line) throws Exception {
        // "... &": do not wait for the app to be quiet, only for the next screen to come up
        boolean untilNextScreen = line.endsWith(" &");
        line = untilNextScreen ? line.substring(0, line.length() - 2).trim() : line;
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "setdata":
                main().SetData(line.substring("setdata".length()).trim());
                break;
            case "wechat":
            case "box":
                // the WeChat app or the box app answers the last login request the app sent it
                Intent request = LoginApps.last(external, words[0].equals("wechat"));
                if (request == null) {
                    out.println("? no " + words[0] + " request");
                } else if (words[0].equals("wechat")) {
                    LoginApps.wechatAnswer(top(), request, words.length > 1 ? words[1] : "cancel");
                } else {
                    Intent answer = LoginApps.boxAnswer(request, words.length > 1 ? words[1] : null, words.length > 2 ? words[2] : null);
                    // BoxLoginActivity is singleTask: the running one gets the intent
                    for (Running r : running) {
                        if (r.controller.get() instanceof BoxLoginActivity) {
                            r.controller.newIntent(answer);
                        }
                    }
                }
                break;
            case "screen":
                screen();
                return;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "tap":
                // a finger takes its time: the code drops taps that come within 1.5 s of the last one
                Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
                View view = find(line.substring("tap".length()).trim());
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    long now = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                }
                // the click is posted: the code takes it when the main looper runs it, and the next tap counts from then
                shadowOf(Looper.getMainLooper()).idle();
                lastTap = System.currentTimeMillis();
                break;
            case "back":
                // the BACK key goes to the focused window: the top dialog that takes focus, else the activity
                Window.Callback focused = top();
                for (Dialog dialog : dialogs()) {
                    if ((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                        focused = dialog;
                    }
                }
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "allow":
            case "deny":
                // the system permission dialog: allow or deny what the top activity asked for last
                ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
                int[] results = new int[asked.requestedPermissions.length];
                if (words[0].equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false); // as the framework does before the result
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                break;
            case "js":
                js(words.length > 1 ? words[1] : "", words.length > 2 ? words[2].split(" ") : new String[0]);
                break;
            default:
                if (line.startsWith("{")) {
                    main().doAction(line);
                } else {
                    out.println("? commands: <json> | setdata <json> | screen | type <id> <text> | tap <id or text> | back | allow | deny | js <method> [args]");
                }
        }
        settle(untilNextScreen);
    }

    private MainActivity main() {
        return (MainActivity) running.get(0).controller.get();
    }

    /**
     * Runs the main looper until the app is quiet: no message due, no request in flight, and, for the first 4 s,
     * no timer pending and no app thread at work. Looper timers up to 2.5 s ahead are run.
     */
    public void settle() throws Exception {
        settle(false);
    }

    private void settle(boolean untilNextScreen) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long clockBudget = 5000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < start + 20000) {
            looper.idle();
            boolean changed = followActivities();
            if (changed && untilNextScreen) {
                looper.idle();
                break;
            }
            boolean busy = server.busy() || changed || threadsBusy();
            long next = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (!busy && looper.getNextScheduledTaskTime().toMillis() > 0 && next <= 2500 && clockBudget > 0) {
                looper.idleFor(Duration.ofMillis(Math.max(next, 1)));
                clockBudget -= Math.max(next, 1);
                quiet = 0;
                continue;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
        printToasts();
        printNewDialogs();
    }

    private final Map<Long, Long> cpuTimes = new HashMap<>();

    /**
     * A java.util.Timer with a one-off task due within 3 s (a repeating one, such as a countdown, goes on after the
     * line), or a thread of the app's code that ran since the last look.
     */
    private boolean threadsBusy() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        boolean busy = false;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Object queue = ReflectionHelpers.getField(thread, "queue");
                synchronized (queue) {
                    Object[] tasks = ReflectionHelpers.getField(queue, "queue");
                    for (int i = 1; i <= (int) ReflectionHelpers.getField(queue, "size"); i++) {
                        busy |= (long) ReflectionHelpers.getField(tasks[i], "period") == 0
                                && (long) ReflectionHelpers.getField(tasks[i], "nextExecutionTime") < System.currentTimeMillis() + 3000;
                    }
                }
            }
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().matches("(com\\.(nordevik|gartavia|nortalor|chuanglan|alvarel|nz)|app\\.obvonia)\\..*")
                        && thread != Thread.currentThread()) {
                    long cpu = threads.getThreadCpuTime(thread.getId());
                    Long before = cpuTimes.put(thread.getId(), cpu);
                    busy |= before == null || before != cpu;
                    break;
                }
            }
        }
        return busy;
    }

    /** Starts the activities the app asked for, ends the finished ones and hands their results back. */
    private boolean followActivities() throws Exception {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            changed = true;
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                out.println("started> " + intent);
                external.add(intent);
                if (Intent.ACTION_PICK.equals(intent.getAction())) {
                    // the device's gallery: the user picks a picture it holds
                    File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_0001.png");
                    picture.getParentFile().mkdirs();
                    Files.write(picture.toPath(), HyRoutes.png("photo"));
                    shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                }
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity caller = top();
                running.add(new Running(Robolectric.buildActivity(cls, intent).setup(), caller, intent));
            } catch (ClassNotFoundException e) {
                out.println("started> " + intent);
            }
        }
        for (int i = running.size() - 1; i > 0 || i == 0 && running.size() > 1; i--) {
            Running r = running.get(i);
            Activity activity = r.controller.get();
            if (activity.isFinishing()) {
                r.controller.pause().stop().destroy();
                running.remove(i);
                ShadowActivity shadow = shadowOf(activity);
                if (r.caller != null) {
                    shadowOf(r.caller).receiveResult(r.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Says each dialog that came up since the last line, with its texts. */
    private void printNewDialogs() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            Dialog dialog = shown.get(dialogsSeen);
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            texts.removeIf(String::isEmpty);
            out.println("dialog> " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " " : " (gone) ") + texts);
        }
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = ShadowToast.getTextOfLatestToast();
            if (toast.getView() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(toast.getView(), texts);
                text = String.join(" ", texts);
            }
            out.println("toast> " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the visible views of each window, the top one last: id name, class, text. */
    public void screen() {
        out.println("[" + top().getClass().getSimpleName() + "]");
        print(top().getWindow().getDecorView(), "");
        for (Dialog dialog : dialogs()) {
            out.println("[" + dialog.getClass().getSimpleName() + "]");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (name != null || !text.isEmpty() || view instanceof WebView) {
            out.println(indent + (name != null ? name : "-") + "  " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : "  \"" + text.replace("\n", "\\n") + "\"")
                    + (view instanceof WebView ? "  " + ((WebView) view).getUrl() : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), name != null ? indent + "  " : indent);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f && (view.getId() >>> 24) != 0x01) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first visible view with that id name (or showing that text), in the top window that has one. */
    public View find(String idName) {
        View view = null;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
            view = find(windows.get(i), idName);
        }
        if (view == null) {
            throw new IllegalArgumentException("no visible view " + idName);
        }
        return view;
    }

    private View find(View view, String idName) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (idName.equals(idName(view)) || view instanceof TextView && idName.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls the current WebView's "android" JavaScript bridge as its page would. */
    public void js(String method, String[] args) throws Exception {
        WebView webView = null;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && webView == null; i--) {
            webView = webView(windows.get(i));
        }
        Object bridge = webView == null ? null : shadowOf(webView).getJavascriptInterface("android");
        if (bridge == null) {
            out.println("? no page with a JavaScript bridge");
            return;
        }
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object answer = m.invoke(bridge, (Object[]) args);
                if (answer != null) {
                    out.println("js> " + answer);
                }
                return;
            }
        }
        out.println("? the bridge has no " + method + " taking " + args.length + " argument(s): " + Arrays.toString(args));
    }
}
