/*
 * Drives the app from tests. Each calls-file line of the form Module.method(args) is matched to a
 * @ReactMethod by reflection, and its JSON arguments are converted to the parameter types. When
 * the method takes a Promise, a recording promise is appended before the call is invoked. Outcomes
 * and emitted JS events print through the out consumer, and $N in a later line stands for call N's
 * resolved value. After every call, runHost drains the main looper and runs the activities and
 * services the app started.
 */
package com.prilemex.mainapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JavaScript side of the start: starts MainActivity (Robolectric has already created
 * MainApplication), then plays a calls file against the app's native modules and prints what
 * comes back, as ../shared/PROJECT.md's "The start" describes.
 */
public class CallsPlayer {
    /**
     * The whole line must be Module.method(args); the greedy group 3 runs to the last ')' and is
     * parsed later as a JSON list body.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");
    /**
     * $3 or $3.key: group 1 is the 1-based call number and group 2 an optional map key.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\$(\\d+)(?:\\.(\\w+))?");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Index N-1 holds call N's resolved value and stays null until it resolves, or for good if it
     * rejects; it is synchronized because promises may settle on other threads.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    private final Consumer<String> out;
    /**
     * Counts printed lines; play(List) watches it to tell when output has stopped.
     */
    private volatile int printedLines;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final ActivityController<MainActivity> activity;
    public final ReactInstanceManager instance;
    public final ReactContext reactContext;

    public CallsPlayer(Consumer<String> out) {
        this.out = out;
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        activities.add(activity);
        instance = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        reactContext = instance.getCurrentReactContext();
        // Native calls into JavaScript, such as emitted events, land here; args[0] prints as the
        // event name and args[1] as JSON.
        reactContext.setJavaScript((proxy, method, args) -> {
            print("event " + args[0] + " " + json(args[1]));
            return null;
        });
    }

    /** Plays a calls file, then lets the app's background work finish (quiet for half a second). */
    public void play(List<String> lines) throws Exception {
        for (String line : lines) {
            play(line);
        }
        // Waits through ten quiet 50 ms rounds at first; a round that printed resets quiet to 0,
        // so nine more quiet rounds must follow it.
        for (int quiet = 0; quiet < 10; quiet++) {
            int printed = printedLines;
            Thread.sleep(50);
            runHost();
            quiet = printed == printedLines ? quiet : 0;
        }
    }

    /** Plays one line of a calls file; blank lines and comments are skipped. */
    public void play(String line) throws Exception {
        // Substitution comes first, so $N can stand anywhere and a comment-only line becomes
        // empty.
        String code = substitute(line).trim();
        if (code.isEmpty()) {
            return;
        }
        Matcher call = CALL.matcher(code);
        if (!call.matches()) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        // The slot is reserved before invoking, so results.size() is this call's number even if
        // the promise settles during invoke.
        results.add(null);
        String name = "[" + results.size() + "] " + call.group(1) + "." + call.group(2);
        NativeModule module = module(call.group(1));
        // The first @ReactMethod with that name wins; overloads are not told apart.
        Method method = findMethod(module, call.group(2));
        // The brackets turn the argument text into a JSON array, e.g. "a", 3 gives ["a",3]; empty
        // text gives no arguments.
        JsonArray given = JsonParser.parseString("[" + call.group(3) + "]").getAsJsonArray();
        Class<?>[] types = method.getParameterTypes();
        boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
        Object[] args = new Object[types.length];
        // A trailing Promise is supplied by the player, not the line, so it is not counted.
        if (given.size() != types.length - (withPromise ? 1 : 0)) {
            throw new IllegalArgumentException(name + " takes " + types.length + " arguments with its promise");
        }
        for (int i = 0; i < given.size(); i++) {
            args[i] = argument(given.get(i), types[i]);
        }
        if (withPromise) {
            args[types.length - 1] = new CallPromise(results.size(), name);
        }
        try {
            method.invoke(module, args);
            // Promise calls print only when they settle.
            if (!withPromise) {
                print(name + " -> done");
            }
        } catch (InvocationTargetException e) {
            // An exception thrown inside the method arrives wrapped by reflection; argument
            // mismatches raised by invoke itself propagate out of play.
            print(name + " -> throws " + e.getCause());
        }
        // Lets main-thread posts made by the call, and anything it started, run before the next
        // line.
        runHost();
    }

    /**
     * Does the host's part that Robolectric leaves out: the main looper runs until idle, and the
     * app's own activities and services that were started run.
     */
    private void runHost() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // Only intents for the app's own package are taken; the first foreign one stops the loop
        // and stays queued.
        for (Intent intent; (intent = host.peekNextStartedActivity()) != null && isOwn(intent); ) {
            host.getNextStartedActivity();
            activities.add(Robolectric.buildActivity(ownClass(intent).asSubclass(Activity.class), intent).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Intent intent; (intent = host.peekNextStartedService()) != null && isOwn(intent); ) {
            host.getNextStartedService();
            // Flags 0 and start id 1; a service that spawns a thread, as DownloadService does,
            // finishes later, which the quiet loop in play(List) waits for.
            Robolectric.buildService(ownClass(intent).asSubclass(Service.class), intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean isOwn(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.prilemex.mainapp");
    }

    private static Class<?> ownClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the app's activities, as leaving the app does. */
    public void close() {
        for (ActivityController<? extends Activity> controller : activities) {
            // Stopping each activity also runs the lifecycle callbacks registered on the
            // application.
            controller.pause().stop().destroy();
        }
    }

    /** Drops a comment and puts the JSON of an earlier result in place of each $N or $N.key. */
    private String substitute(String line) {
        StringBuilder code = new StringBuilder();
        // Inside a quoted string, '#' and '$' stay literal text; a backslash copies the next
        // character, so an escaped quote does not end the string.
        boolean inString = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // The region starts at i, so lookingAt only matches a reference beginning exactly at
            // this character.
            Matcher reference = REFERENCE.matcher(line).region(i, line.length());
            if (inString) {
                code.append(c);
                if (c == '\\' && i + 1 < line.length()) {
                    code.append(line.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '#') {
                break;
            } else if (c == '$' && reference.lookingAt()) {
                // $N reads slot N-1: an unsettled or rejected call gives JSON null, and an N
                // beyond the calls so far throws IndexOutOfBoundsException.
                Object value = plain(results.get(Integer.parseInt(reference.group(1)) - 1));
                if (reference.group(2) != null) {
                    // A key needs a map result; any other value throws ClassCastException.
                    value = ((Map<?, ?>) value).get(reference.group(2));
                }
                code.append(gson.toJson(value));
                // Skips the rest of the reference; the loop's i++ then lands on the next
                // character.
                i = reference.end() - 1;
            } else {
                code.append(c);
                // An opening quote switches to string mode.
                inString = c == '"';
            }
        }
        return code.toString();
    }

    private NativeModule module(String name) {
        for (NativeModule module : instance.getNativeModules()) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new IllegalArgumentException("no module " + name);
    }

    private Method findMethod(NativeModule module, String methodName) {
        for (Method method : module.getClass().getMethods()) {
            // getMethods sees only public methods, inherited ones included.
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + module.getName() + "." + methodName);
    }

    private Object argument(JsonElement value, Class<?> type) {
        // JSON null becomes null even for a primitive parameter, which makes invoke throw
        // IllegalArgumentException.
        if (value.isJsonNull()) {
            return null;
        } else if (type == String.class) {
            return value.getAsString();
        } else if (type == int.class || type == Integer.class) {
            return value.getAsInt();
        } else if (type == boolean.class || type == Boolean.class) {
            return value.getAsBoolean();
        } else if (type == double.class || type == Double.class) {
            return value.getAsDouble();
        } else if (type == ReadableArray.class) {
            // Gson reads untyped JSON numbers as Double, so a [1] argument reaches the module as
            // 1.0.
            return JavaOnlyArray.from(gson.fromJson(value, List.class));
        }
        throw new IllegalArgumentException("no JSON form for " + type);
    }

    /**
     * Bridge containers become a HashMap or an ArrayList, so Gson writes their contents rather
     * than the objects' internals.
     */
    private static Object plain(Object value) {
        if (value instanceof JavaOnlyMap) {
            return ((JavaOnlyMap) value).toHashMap();
        } else if (value instanceof JavaOnlyArray) {
            return ((JavaOnlyArray) value).toArrayList();
        }
        return value;
    }

    private String json(Object value) {
        return gson.toJson(plain(value));
    }

    /**
     * Synchronized so the count and the output stay in step across threads.
     */
    private synchronized void print(String line) {
        printedLines++;
        out.accept(line);
    }

    /** The promise of one call: it settles once, and prints when it does. */
    private class CallPromise implements Promise {
        private final int number;
        private final String name;
        /**
         * Guarded by the synchronized settle methods; only the first settle counts.
         */
        private boolean settled;

        CallPromise(int number, String name) {
            this.number = number;
            this.name = name;
        }

        @Override
        public synchronized void resolve(Object value) {
            if (!settled) {
                settled = true;
                // Only resolve stores a value; a rejected call's slot stays null.
                results.set(number - 1, value);
                print(name + " -> resolve " + json(value));
            }
        }

        @Override
        public synchronized void reject(String code, String message) {
            if (!settled) {
                settled = true;
                // Any later resolve or reject on this promise is ignored without output.
                print(name + " -> reject " + code + " " + message);
            }
        }
    }
}
