// Part of the React Native stand-in (stubs/): stands in for RN's ReactContext. A JS module is a
// proxy that writes each call to the log (tag ReactNativeJS) as JS would receive it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private List<NativeModule> nativeModules = new ArrayList<>();
    /**
     * Held as a plain reference here, unlike React Native's ReactContext, which keeps the current
     * activity in a WeakReference.
     */
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) throws Exception {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        StringBuilder line = new StringBuilder();
                        line.append(jsInterface.getSimpleName()).append('.').append(method.getName()).append('(');
                        if (args != null) {
                            for (int i = 0; i < args.length; i++) {
                                if (i > 0) {
                                    line.append(", ");
                                }
                                line.append(String.valueOf(args[i]));
                            }
                        }
                        Log.i("ReactNativeJS", line.append(')').toString());
                        return null;
                    }
                });
        return jsInterface.cast(proxy);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : nativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Set by ReactInstanceManager when it makes the context. */
    public void setNativeModules(List<NativeModule> nativeModules) {
        this.nativeModules = nativeModules;
    }

    /** Set by ReactInstanceManager on host resume and cleared on host destroy. */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
