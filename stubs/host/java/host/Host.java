// Stand-in for Android's activity and service management (the host): Robolectric only records what the app starts; this
// runs it as Android would: activities on a back stack (launch modes, CLEAR_TOP, results, finish, back, task to back) and
// services (start, bind, stop, stopSelf, unbind; the app's and Play's, which the device has), while the main looper runs in
// simulated time and background threads in real time.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.VpnService;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.BuyActivityStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class Host {
    /** Simulated time one step lets pass on the main looper. */
    private static final long STEP_MS = 10;
    /** Where an intent that names no service of the app or Play "binds": Robolectric refuses it, as Android does. */
    private static final ComponentName UNRESOLVED = new ComponentName("host", "unresolved");
    /** Google Play's package, which the device has: its billing service and purchase screen are the stand-ins. */
    private static final String PLAY = "com.android.vending";
    private static final Set<String> IDLE = new HashSet<>(Arrays.asList(
            "jdk.internal.misc.Unsafe.park", "java.lang.Object.wait", "java.lang.Thread.sleep"));

    private static final class Task {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Task resultTo;
        int requestCode = -1;
        boolean resumed;
        boolean stopped;
    }

    private static final class Running {
        ServiceController<? extends Service> controller;
        Service service;
        boolean started;
        int lastStartId;
        final Set<ServiceConnection> connections = new LinkedHashSet<>();
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
    }

    private static Application application;
    private static Set<Thread> systemThreads;
    private static final List<Task> stack = new ArrayList<>();
    private static final Map<ComponentName, Running> services = new LinkedHashMap<>();
    private static final List<Intent> bindIntents = new ArrayList<>();
    private static boolean background;
    private static int vpnConsent;

    private Host() {
    }

    /** Starts the app as the launcher does: the manifest's launcher activity, or the task brought back to the front. */
    public static Activity launch() {
        ensure();
        if (!stack.isEmpty()) {
            background = false;
            arrange();
            settle();
            return top();
        }
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts an activity from outside the app (e.g. the system handing on an intent); returns the one on top afterwards. */
    public static Activity start(Intent intent) {
        ensure();
        startActivity(intent, -1);
        settle();
        return top();
    }

    /** Runs the app for this much simulated time, in steps. */
    public static void run(Duration duration) {
        ensure();
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        for (long left; (left = end - SystemClock.uptimeMillis()) > 0; ) {
            step(Math.min(STEP_MS, left));
        }
    }

    /** One step: what is due runs, background threads get real time to work, then 10 ms of simulated time pass. */
    public static void step() {
        ensure();
        step(STEP_MS);
    }

    /** The activity on top of the app's task, or null when there is none. */
    public static Activity top() {
        ensure();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The activities whose windows are on screen, top first: the top one and those showing through translucent ones above. */
    public static List<Activity> onScreen() {
        ensure();
        List<Activity> shown = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0 && !background; i--) {
            shown.add(stack.get(i).activity);
            if (!translucent(stack.get(i).activity)) {
                break;
            }
        }
        return shown;
    }

    /** The running instance of this service, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ensure();
        for (Running r : services.values()) {
            if (r.service.getClass() == type) {
                return type.cast(r.service);
            }
        }
        return null;
    }

    /** The user presses the back key on the activity on top. */
    public static void back() {
        ensure();
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * The answer of the system's VPN consent screen (the intent VpnService.prepare hands out) to startActivityForResult:
     * Activity.RESULT_OK by default, a user who agrees; RESULT_CANCELED for one who refuses. Reset for each test.
     */
    public static void vpnConsent(int resultCode) {
        ensure();
        vpnConsent = resultCode;
    }

    /**
     * Ends all that the app runs, as the end of its process does: the activities, top first, and the services, with nothing
     * of theirs handed on (no results; what they start is dropped). Robolectric keeps the app's singletons for the whole
     * JVM, where what a test left running would answer the next test's calls.
     */
    public static void endAll() {
        ensure();
        while (!stack.isEmpty()) {
            Task task = stack.get(stack.size() - 1);
            task.resultTo = null;
            finish(task, false);
        }
        for (Running r : services.values()) {
            r.controller.destroy();
        }
        services.clear();
        bindIntents.clear();
        ShadowApplication shadowApp = shadowOf(app());
        while (shadowApp.getNextStartedActivityForResult() != null || shadowApp.getNextStartedService() != null
                || shadowApp.getNextStoppedService() != null) {
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh state for each Robolectric environment (each test), and the bind hook in its instrumentation. */
    private static void ensure() {
        if (app() == application) {
            return;
        }
        application = app();
        stack.clear();
        services.clear();
        bindIntents.clear();
        background = false;
        vpnConsent = Activity.RESULT_OK;
        if (systemThreads == null) {
            systemThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
        }
        // Animation frames come as simulated time passes, not whenever the looper idles.
        ShadowChoreographer.setPaused(true);
        ShadowApplication shadowApp = shadowOf(application);
        shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
        shadowApp.declareComponentUnbindable(UNRESOLVED);
        // Robolectric picks a bind's answer from this map when bindService is called; the hook creates and binds the service then.
        try {
            Field field = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForIntent");
            field.setAccessible(true);
            ShadowInstrumentation shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Object given = field.get(shadow);
            if (!(given instanceof BindHook)) {
                @SuppressWarnings("unchecked")
                Map<Intent.FilterComparison, Object> answers = (Map<Intent.FilterComparison, Object>) given;
                field.set(shadow, new BindHook(answers));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        installPlay();
    }

    /** Play on the device: its billing service answers the bind action, its purchase screen the buy intents. */
    private static void installPlay() {
        ShadowPackageManager pm = shadowOf(application.getPackageManager());
        ComponentName billing = new ComponentName(PLAY, BillingServiceStandIn.class.getName());
        pm.addServiceIfNotPresent(billing);
        pm.addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        pm.addActivityIfNotPresent(new ComponentName(PLAY, BuyActivityStandIn.class.getName()));
    }

    /** Robolectric's map of the answers a test registered for bind intents (setComponentNameAndServiceForBindServiceForIntent). */
    private static final class BindHook extends HashMap<Intent.FilterComparison, Object> {
        BindHook(Map<Intent.FilterComparison, Object> given) {
            super(given);
        }

        @Override
        public Object getOrDefault(Object key, Object defaultValue) {
            Object given = get(key);
            return given != null ? given : bind(((Intent.FilterComparison) key).getIntent());
        }
    }

    private static void step(long ms) {
        settle();
        for (int waited = 0; waited < ms && backgroundBusy(); waited++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Runs what is due on the main looper and does the host's part, until neither has anything left. */
    private static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (hostWork());
    }

    /** A thread of the app's (not the JVM's or the runner's) running Java code: not parked, waiting, sleeping or selecting. */
    private static boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] frames = e.getValue();
            if (t == Thread.currentThread() || systemThreads.contains(t) || t.getState() != Thread.State.RUNNABLE
                    || frames.length == 0 || IDLE.contains(frames[0].getClassName() + "." + frames[0].getMethodName())) {
                continue;
            }
            boolean selecting = false;
            for (StackTraceElement frame : frames) {
                selecting |= frame.getClassName().startsWith("sun.nio.ch.") && frame.getClassName().contains("Selector");
            }
            if (!selecting) {
                return true;
            }
        }
        return false;
    }

    private static boolean hostWork() {
        boolean worked = false;
        ShadowApplication shadowApp = shadowOf(app());
        // Robolectric hands the started activities out newest first.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadowApp.getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        for (ShadowActivity.IntentForResult s : started) {
            startActivity(s.intent, s.requestCode);
            worked = true;
        }
        for (Task task : new ArrayList<>(stack)) {
            if (stack.contains(task) && task.activity.isFinishing()) {
                finish(task, true);
                worked = true;
            }
        }
        if (!stack.isEmpty()) {
            ShadowActivity top = shadowOf(top());
            if (top.isTaskMovedToBack()) {
                clear(top, ShadowActivity.class, "isTaskMovedToBack", false);
                background = true;
                arrange();
                worked = true;
            }
        }
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            // bindService records its intent here too; the bind itself was done in the hook.
            if (!removeSame(bindIntents, intent)) {
                startService(intent);
            }
            worked = true;
        }
        for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; ) {
            Running r = services.get(resolve(intent, false));
            if (r != null) {
                r.started = false;
                destroyIfUnused(r);
            }
            worked = true;
        }
        List<ServiceConnection> bound = shadowApp.getBoundServiceConnections();
        for (Running r : new ArrayList<>(services.values())) {
            ShadowService shadow = Shadow.extract(r.service);
            if (r.started && shadow.isStoppedBySelf()) {
                int id = shadow.getStopSelfResultId() != 0 ? shadow.getStopSelfResultId() : shadow.getStopSelfId();
                clear(shadow, ShadowService.class, "selfStopped", false);
                clear(shadow, ShadowService.class, "stopSelfId", 0);
                clear(shadow, ShadowService.class, "stopSelfResultId", 0);
                // stopSelf() stops the service; stopSelf(id) only if id is its latest start.
                if (id <= 0 || id == r.lastStartId) {
                    r.started = false;
                    destroyIfUnused(r);
                    worked = true;
                }
            }
            if (r.connections.removeIf(c -> !bound.contains(c)) && r.connections.isEmpty()) {
                for (Intent.FilterComparison key : r.binders.keySet()) {
                    r.service.onUnbind(key.getIntent());
                }
                r.binders.clear();
                destroyIfUnused(r);
                worked = true;
            }
        }
        return worked;
    }

    private static void startActivity(Intent intent, int requestCode) {
        Task caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The system's VPN consent comes over the caller and is answered; other activities outside the app are left alone.
        if (requestCode >= 0 && caller != null && intent.filterEquals(VpnService.prepare(app()))) {
            if (caller.resumed) {
                pause(caller);
            }
            shadowOf(caller.activity).callOnActivityResult(requestCode, vpnConsent, null);
            arrange();
            return;
        }
        ComponentName component = resolve(intent, true);
        if (component == null) {
            return;
        }
        ActivityInfo info;
        try {
            info = app().getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Activity not in the manifest: " + component, e);
        }
        Intent delivered = new Intent(intent).setComponent(component);
        background = false;
        // singleTop, singleTask and singleInstance activities get the intent through onNewIntent; standard ones are recreated.
        boolean reuse = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        Task existing = null;
        for (Task task : stack) {
            if (task.activity.getComponentName().equals(component)) {
                existing = task;
            }
        }
        boolean topOnly = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing != null && (clearTop || (topOnly && existing == caller))) {
            while (stack.get(stack.size() - 1) != existing) {
                finish(stack.get(stack.size() - 1), false);
            }
            if (reuse) {
                if (existing.resumed) {
                    pause(existing);
                }
                existing.controller.newIntent(delivered);
                arrange();
                return;
            }
            finish(existing, false);
            caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }
        Task task = new Task();
        task.controller = Robolectric.buildActivity(load(component, Activity.class), delivered);
        task.activity = task.controller.get();
        if (requestCode >= 0 && caller != null) {
            task.resultTo = caller;
            task.requestCode = requestCode;
            shadowOf(task.activity).setCallingActivity(caller.activity.getComponentName());
        }
        if (caller != null && caller.resumed) {
            pause(caller);
        }
        task.controller.create().start().postCreate(null).resume().visible();
        task.resumed = true;
        stack.add(task);
        arrange();
    }

    /** Finishes an activity: it pauses, the result goes to its caller, the one below comes back (if asked), then it stops and is destroyed. */
    private static void finish(Task task, boolean bringUp) {
        if (!task.activity.isFinishing()) {
            task.activity.finish();
        }
        if (task.resumed) {
            pause(task);
        }
        boolean wasTop = stack.indexOf(task) == stack.size() - 1;
        stack.remove(task);
        if (bringUp && wasTop && !stack.isEmpty() && !background) {
            Task below = stack.get(stack.size() - 1);
            if (below.stopped) {
                below.controller.restart();
                below.stopped = false;
            }
        }
        if (task.resultTo != null && stack.contains(task.resultTo)) {
            ShadowActivity shadow = shadowOf(task.activity);
            shadowOf(task.resultTo.activity).callOnActivityResult(task.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (bringUp) {
            arrange();
        }
        if (!task.stopped) {
            task.controller.stop();
        }
        task.controller.destroy();
    }

    /** The top activity resumed (unless the task is in the background); those covered by an opaque one above stopped. */
    private static void arrange() {
        boolean covered = background;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Task task = stack.get(i);
            if (covered) {
                if (task.resumed) {
                    pause(task);
                }
                if (!task.stopped) {
                    task.controller.stop();
                    task.stopped = true;
                }
            } else {
                if (task.stopped) {
                    task.controller.restart();
                    task.stopped = false;
                }
                if (i == stack.size() - 1 && !task.resumed) {
                    task.controller.resume();
                    task.resumed = true;
                }
            }
            covered |= !translucent(task.activity);
        }
    }

    private static void pause(Task task) {
        task.controller.pause();
        task.resumed = false;
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    private static void startService(Intent intent) {
        ComponentName component = resolve(intent, false);
        if (component == null) {
            return;
        }
        Running r = running(component, intent);
        r.started = true;
        r.controller.withIntent(intent).startCommand(0, ++r.lastStartId);
    }

    /** Called inside bindService: creates the service if needed and answers the binder its onBind gives for this intent. */
    private static Object bind(Intent intent) {
        List<ServiceConnection> bound = shadowOf(app()).getBoundServiceConnections();
        ServiceConnection connection = bound.get(bound.size() - 1);
        ComponentName component = resolve(intent, false);
        if (component == null) {
            return answer(UNRESOLVED, null);
        }
        bindIntents.add(intent);
        Running r = running(component, intent);
        r.connections.add(connection);
        Intent.FilterComparison key = new Intent.FilterComparison(intent);
        if (!r.binders.containsKey(key)) {
            r.binders.put(key, r.service.onBind(intent));
        }
        return answer(component, r.binders.get(key));
    }

    /** Robolectric's (protected) record of a bind's answer: the component and binder onServiceConnected gets. */
    private static Object answer(ComponentName component, IBinder binder) {
        try {
            return Class.forName(ShadowInstrumentation.class.getName() + "$ServiceConnectionDataWrapper")
                    .getConstructor(ComponentName.class, IBinder.class).newInstance(component, binder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Running running(ComponentName component, Intent intent) {
        Running r = services.get(component);
        if (r == null) {
            r = new Running();
            r.controller = Robolectric.buildService(load(component, Service.class), intent).create();
            r.service = r.controller.get();
            services.put(component, r);
        }
        return r;
    }

    private static void destroyIfUnused(Running r) {
        if (!r.started && r.connections.isEmpty()) {
            services.values().remove(r);
            r.controller.destroy();
        }
    }

    /** The app's or Play's component an intent names or resolves to through the PackageManager; null for anything else. */
    private static ComponentName resolve(Intent intent, boolean activity) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            PackageManager pm = app().getPackageManager();
            ResolveInfo info = activity ? pm.resolveActivity(intent, 0) : pm.resolveService(intent, 0);
            if (info != null) {
                component = activity
                        ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                        : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
        }
        return component != null && (component.getPackageName().equals(app().getPackageName())
                || component.getPackageName().equals(PLAY)) ? component : null;
    }

    private static <T> Class<? extends T> load(ComponentName component, Class<T> type) {
        try {
            return Class.forName(component.getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean removeSame(List<Intent> list, Intent intent) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == intent) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Robolectric's shadows keep these requests as flags; the host clears one once it has acted on it. */
    private static void clear(Object shadow, Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(shadow, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
