import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvator.gamecenter.unity.GameCenterActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import browser.Browser;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays Unity's part: starts the backend stand-in, builds GameCenterActivity under Robolectric, then
 * reads lines "methodName arg1 arg2 ..." from standard input and calls the activity's public method of
 * that name and number of arguments, as Unity's AndroidJavaObject.Call does (arguments converted to
 * int/long/boolean/double/String; "" is an empty string; quotes keep spaces). After each call it runs
 * the main looper until the SDK's background work has settled, answering the stand-in sign-in screens
 * that the SDK starts for a result; a web page it opens goes to the browser stand-in (stubs/browser),
 * whose redirect reaches the app as Android delivers it. Every UnitySendMessage is printed by the Unity
 * stand-in; return values, opened screens and shown dialogs are printed here. "quit" or the end of input ends it.
 */
public class UnityHost {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

        @Test
        public void run() throws Exception {
            BackendServer.start();
            unity = Robolectric.buildActivity(GameCenterActivity.class).setup();
            GameCenterActivity activity = unity.get();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("UnityHost ready: type methodName arg1 arg2 ... (quit to end)");
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                List<String> words = new ArrayList<>();
                for (Matcher m = TOKEN.matcher(line); m.find(); ) words.add(m.group(1) != null ? m.group(1) : m.group(2));
                if (words.isEmpty()) continue;
                try {
                    call(activity, words.get(0), words.subList(1, words.size()));
                } catch (Exception e) {
                    System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
                }
                settle(activity);
            }
        }

        private static void call(Activity activity, String name, List<String> args) throws Exception {
            for (Method m : GameCenterActivity.class.getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.size() || Modifier.isStatic(m.getModifiers())) continue;
                Object[] values = new Object[args.size()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < values.length; i++) values[i] = convert(types[i], args.get(i));
                Object value = m.invoke(activity, values);
                if (m.getReturnType() != void.class) System.out.println("return " + name + ": " + value);
                return;
            }
            System.out.println("no public method " + name + " with " + args.size() + " argument(s)");
        }

        private static Object convert(Class<?> type, String arg) {
            if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
            if (type == long.class || type == Long.class) return Long.parseLong(arg);
            if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
            if (type == double.class || type == Double.class) return Double.parseDouble(arg);
            if (type == float.class || type == Float.class) return Float.parseFloat(arg);
            return arg;
        }

        /** Runs the main looper until nothing new has happened for a second (15 s at most), then shows the opened screens. */
        private static void settle(Activity activity) throws InterruptedException {
            ShadowActivity shadow = Shadows.shadowOf(activity);
            List<Activity> screens = new ArrayList<>();
            long deadline = System.currentTimeMillis() + 15_000, quietSince = System.currentTimeMillis();
            int seen = UnityPlayer.messages.size();
            while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1000) {
                // the clock moves, so the SDK's timed work (the ad poll, timeouts) runs as on a device
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                controllers.removeIf(c -> c.get().isFinishing() && c.destroy() != null);
                boolean busy = answerScreens(shadow, screens) | UnityPlayer.messages.size() != seen;
                seen = UnityPlayer.messages.size();
                if (busy) quietSince = System.currentTimeMillis();
                Thread.sleep(50);
            }
            for (Activity screen : screens) {
                if (screen.isFinishing()) continue;
                StringBuilder texts = new StringBuilder();
                collectTexts(screen.getWindow().getDecorView(), texts);
                System.out.println("screen " + screen.getClass().getSimpleName() + ":" + texts);
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog dialog : dialogs.subList(dialogsSeen, dialogs.size())) {
                if (!dialog.isShowing()) continue;
                StringBuilder texts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("dialog " + dialog.getClass().getSimpleName() + ":" + texts);
            }
            dialogsSeen = dialogs.size();
        }

        /** The dialogs shown so far that were printed (or closed) already. */
        private static int dialogsSeen;

        private static void collectTexts(View view, StringBuilder texts) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(" [").append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }

        /**
         * A screen started for a result (a stand-in sign-in or store page, also through an IntentSender,
         * which Robolectric starts under its request code) is run and its result handed back; the SDK's own screens are opened; other intents are printed.
         */
        private static boolean answerScreens(ShadowActivity shadow, List<Activity> screens) {
            boolean any = false;
            List<Intent> forResult = new ArrayList<>();
            for (ShadowActivity.IntentForResult request; (request = shadow.getNextStartedActivityForResult()) != null; any = true) {
                if (request.requestCode < 0) continue;          // a plain start (startActivity goes through here too)
                forResult.add(request.intent);
                try {
                    if (request.intent.getComponent() == null) { // a stand-in page that answers in the intent it was started with (Huawei's)
                        shadow.receiveResult(request.intent, Activity.RESULT_OK, request.intent);
                        continue;
                    }
                    Activity page = run(request.intent);
                    shadow.receiveResult(request.intent, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
                } catch (Exception e) {
                    System.out.println("opened for a result " + request.intent);
                }
            }
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; any = true) {
                if (forResult.stream().anyMatch(started::filterEquals)) continue;
                String name = started.getComponent() != null ? started.getComponent().getClassName() : null;
                System.out.println("opened " + (name != null ? name : started.getAction() + " " + started.getData()));
                if (name == null && Intent.ACTION_VIEW.equals(started.getAction())) browse(started);
                if (name != null && name.startsWith("com.elvator.gamecenter.")) {
                    try {
                        screens.add(run(started));
                    } catch (Exception e) {
                        System.out.println("error: " + e);
                    }
                }
            }
            return any;
        }

        /** The player agrees on the page in the browser stand-in; its redirect goes to the activity that Android resolves for it. */
        private static void browse(Intent page) {
            try {
                String redirect = Browser.open(page.getDataString(), true);
                if (redirect == null) return;
                Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
                ResolveInfo target = unity.get().getPackageManager().resolveActivity(back, 0);
                System.out.println("redirected to " + target.activityInfo.name);
                if (target.activityInfo.name.equals(GameCenterActivity.class.getName())) unity.newIntent(back); // singleTask: the running one
                else run(back.setClassName(unity.get(), target.activityInfo.name));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }

        /** Unity's activity. */
        private static ActivityController<GameCenterActivity> unity;
        /** The pages opened by the SDK; a finished one is destroyed, as on a device. */
        private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

        private static Activity run(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            controllers.add(controller);
            return controller.get();
        }
    }
}
