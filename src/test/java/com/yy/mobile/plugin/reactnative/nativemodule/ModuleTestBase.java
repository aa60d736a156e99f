/*
 * Each test gets a freshly started plug-in and a shared record of the fake host's traffic. host
 * builds a proxy that appends every call to calls and keeps its arguments in args. core, api and
 * darts each register such a proxy in their own registry and queue its removal. After each test,
 * stopPlugin runs the queued resets in order and terminates the plug-in.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.garvato.core.ICoreManagerBase;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.ylink.bridge.CoreApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Starts the plug-in, hands in recording host services, and resets what a test set. */
public abstract class ModuleTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected ReactContext context;
    /**
     * Each host call as its name plus deepToString of its arguments, for example quitChannel[].
     */
    protected final List<String> calls = new ArrayList<>();
    /**
     * Newest arguments per method name; a repeated call overwrites the earlier entry.
     */
    protected final Map<String, Object[]> args = new HashMap<>();
    /**
     * Undo steps for shared singletons and registrations, run in the order they were added.
     */
    protected final List<Runnable> resets = new ArrayList<>();

    @Before
    public void startPlugin() throws Exception {
        // Plug-in id "9" is what openModule later reports as plugin_id.
        context = TestHost.start(tmp.getRoot(), "9");
        ShadowLog.clear();
    }

    @After
    public void stopPlugin() {
        for (Runnable reset : resets) reset.run();
        // Runs after the resets, even when the test already terminated the plug-in.
        PluginEntryPoint.INSTANCE.terminate(null);
    }

    protected Activity activity() {
        // Builds and sets up a real activity and makes it current, since several modules reject
        // without one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.setCurrentActivity(activity);
        return activity;
    }

    /** A host service that records each call as name[args] and answers by name (a value or a Function of the args). */
    @SuppressWarnings("unchecked")
    protected <T> T host(Class<T> type, Object... answers) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < answers.length; i += 2) map.put((String) answers[i], answers[i + 1]);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            // Object methods such as toString go to the answers map, so the proxy prints as that
            // map.
            if (m.getDeclaringClass() == Object.class) return m.invoke(map, a);
            // A call with no arguments passes null, which becomes an empty array so it records as
            // name[].
            Object[] in = a == null ? new Object[0] : a;
            calls.add(m.getName() + Arrays.deepToString(in));
            args.put(m.getName(), in);
            Object answer = map.get(m.getName());
            // A Function answer computes the result from the arguments. A name with no answer
            // returns null, so a method with a primitive return needs an entry.
            return answer instanceof Function ? ((Function<Object[], Object>) answer).apply(in) : answer;
        }));
    }

    protected <T> T core(Class<T> type, Object... answers) {
        T impl = host(type, answers);
        ICoreManagerBase.registerCore(type, impl);
        // Registering null in the reset takes the fake out again.
        resets.add(() -> ICoreManagerBase.registerCore(type, null));
        return impl;
    }

    protected <T> T api(Class<T> type, Object... answers) {
        T impl = host(type, answers);
        CoreApiManager.getInstance().registerApi(type, impl);
        resets.add(() -> CoreApiManager.getInstance().registerApi(type, null));
        return impl;
    }

    protected <T> T darts(Class<T> type, Object... answers) {
        T impl = host(type, answers);
        DartsApi.registerDarts(type, impl);
        resets.add(() -> DartsApi.registerDarts(type, null));
        return impl;
    }
}
