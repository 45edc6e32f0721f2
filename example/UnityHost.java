import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvator.gamecenter.unity.GameCenterActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Unity's part: starts the backend stand-in, builds GameCenterActivity under Robolectric, then
 * reads lines "methodName arg1 arg2 ..." from standard input and calls the activity's public method of
 * that name and number of arguments, as Unity's AndroidJavaObject.Call does (arguments converted to
 * int/long/boolean/double/String; "" is an empty string; quotes keep spaces). After each call it runs
 * the main looper until the SDK's background work has settled, answering the stand-in sign-in screens
 * that the SDK starts for a result. Every UnitySendMessage is printed by the Unity stand-in; return
 * values and opened screens are printed here. "quit" or the end of input ends it.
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
            GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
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

        /** Runs the main looper until nothing new has happened for a second (15 s at most). */
        private static void settle(Activity activity) throws InterruptedException {
            ShadowActivity shadow = Shadows.shadowOf(activity);
            long deadline = System.currentTimeMillis() + 15_000, quietSince = System.currentTimeMillis();
            int seen = UnityPlayer.messages.size();
            while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1000) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                boolean busy = answerScreens(shadow) | UnityPlayer.messages.size() != seen;
                seen = UnityPlayer.messages.size();
                if (busy) quietSince = System.currentTimeMillis();
                Thread.sleep(50);
            }
        }

        /** A screen started for a result (a stand-in sign-in or store page) is run and its result handed back. */
        private static boolean answerScreens(ShadowActivity shadow) {
            boolean any = false;
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; any = true) {
                System.out.println("opened " + (started.getComponent() != null ? started.getComponent().getClassName() : started.getAction() + " " + started.getData()));
            }
            for (ShadowActivity.IntentForResult request; (request = shadow.getNextStartedActivityForResult()) != null; any = true) {
                if (request.intent.getComponent() == null) continue;
                try {
                    Class<? extends Activity> screen = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity page = Robolectric.buildActivity(screen, request.intent).setup().get();
                    ShadowActivity pageShadow = Shadows.shadowOf(page);
                    shadow.receiveResult(request.intent, pageShadow.getResultCode(), pageShadow.getResultIntent());
                } catch (ClassNotFoundException e) {
                    System.out.println("opened for a result " + request.intent.getComponent().getClassName());
                }
            }
            return any;
        }
    }
}
