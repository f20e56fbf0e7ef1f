package host;

import android.app.Activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The start (`./start`, see README): the app under Robolectric as its Android host, the server
 * stand-ins on this machine, and Unity's part played from standard input. Each line calls an
 * AppActivity public static method with its arguments (`setLcmListener Game`, `SDKinit`,
 * `startPayment item_60`) or, as `<class>.<method>`, one of another of the app's classes (Unity's
 * plugins: `com.brirario.myguid.MyGUID.Write guid.dat hello`; an int, long or boolean is read from
 * its text, a byte[] is the text's UTF-8 bytes, the word `null` is null), or acts for the person:
 * `tap <id or text>`, `type <id> <text>`, `back`, `page <url>` (a link on the web page in front),
 * `leave` and `return` (to the home screen and back); `push <text>` is a message from the push
 * service.
 * After each line it prints the new UnitySendMessage lines and the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    private static final String APP = "com.sydelix.g13002001.denacn.AppActivity";

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        standin.LcmServer.start(standin.LcmServer.DEFAULT_PORT);
        standin.GameServer.start(18081);
        Class<? extends Activity> app = (Class<? extends Activity>) Class.forName(APP);
        if (Boolean.getBoolean("host.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Host host = new Host();
        Host.install();
        host.launch(app);
        host.pump(500);
        System.out.println("host: " + host.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            String done = act(host, app, words);
            host.pump(800);
            System.out.println("host: " + done);
            System.out.println("host: " + host.describe());
            if (host.front() == null) break;
        }
    }

    private static String act(Host host, Class<?> app, String[] words) {
        String rest = words.length > 1 ? String.join(" ", Arrays.copyOfRange(words, 1, words.length)) : "";
        switch (words[0]) {
            case "tap":
                return host.tap(rest) ? "tapped " + rest : host.find(rest) == null ? "no view " + rest
                        : rest + " is disabled or not shown: the tap does nothing";
            case "type":
                return host.type(words[1], words.length > 2 ? words[2] : "") ? "typed into " + words[1]
                        : host.find(words[1]) == null ? "no text view " + words[1] : words[1] + " is disabled or not shown: nothing typed";
            case "page":
                try {
                    return host.open(rest) ? "page went to " + rest : "no web page in front";
                } catch (java.io.IOException e) {
                    return "page " + rest + " failed: " + e;
                }
            case "back":
                host.back();
                return "back";
            case "leave":
                host.leave();
                return "left for the home screen";
            case "return":
                host.comeBack();
                return "back in the game";
            case "push":
                Host.push(rest, null);
                return "pushed " + rest;
            default:
                String[] args = words.length > 1 ? rest.split("\\s+") : new String[0];
                int dot = words[0].lastIndexOf('.');
                Class<?> cls = app;
                try {
                    if (dot >= 0) cls = Class.forName(words[0].substring(0, dot));
                } catch (ClassNotFoundException e) {
                    return "no class " + words[0].substring(0, dot);
                }
                for (Method m : cls.getMethods()) {
                    if (!m.getName().equals(words[0].substring(dot + 1)) || m.getParameterCount() != args.length) continue;
                    try {
                        Object[] values = new Object[args.length];
                        Class<?>[] types = m.getParameterTypes();
                        for (int i = 0; i < args.length; i++) {
                            values[i] = args[i].equals("null") ? null : types[i] == int.class ? (Object) Integer.valueOf(args[i])
                                    : types[i] == long.class ? (Object) Long.valueOf(args[i])
                                    : types[i] == boolean.class ? (Object) Boolean.valueOf(args[i])
                                    : types[i] == byte[].class ? args[i].getBytes(StandardCharsets.UTF_8) : args[i];
                        }
                        Object result = m.invoke(null, values);
                        return words[0] + " returned " + (result instanceof byte[] ? new String((byte[]) result, StandardCharsets.UTF_8) : result);
                    } catch (Exception e) {
                        (e.getCause() != null ? e.getCause() : e).printStackTrace();
                        return words[0] + " threw " + (e.getCause() != null ? e.getCause() : e);
                    }
                }
                return "no method " + words[0] + " with " + args.length + " arguments";
        }
    }
}
