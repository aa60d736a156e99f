// Part of the host-app stand-in: the host's core registry and core-event dispatch. The host registers core
// implementations (registerCore) and fires core events at registered clients (notifyClients).
package com.garvato.core;

import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.user.IUserCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ICoreManagerBase {
    private static final Map<Class<?>, Object> CORES = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<Object> CLIENTS = new CopyOnWriteArrayList<>();

    /** The registered implementation, or null. */
    public static <T> T getCore(Class<T> clazz) {
        return clazz.cast(CORES.get(clazz));
    }

    /** Host side: hands in the implementation of a core (null removes it). */
    public static <T> void registerCore(Class<T> clazz, T impl) {
        if (impl == null) {
            CORES.remove(clazz);
        } else {
            CORES.put(clazz, impl);
        }
    }

    public static IChannelLinkCore getChannelLinkCore() {
        return getCore(IChannelLinkCore.class);
    }

    public static IUserCore getUserCore() {
        return getCore(IUserCore.class);
    }

    public static void addClient(Object client) {
        CLIENTS.addIfAbsent(client);
    }

    public static void removeClient(Object client) {
        CLIENTS.remove(client);
    }

    public static void registerObserver(Object observer) {
        addClient(observer);
    }

    public static void unregisterObserver(Object observer) {
        removeClient(observer);
    }

    /**
     * Host side: fires a core event. For each registered client, every public method named
     * methodName with args.length parameters is invoked with args, if the client implements
     * clientClass or the method carries @CoreEvent(coreClientClass = clientClass). A handler's
     * exception is rethrown.
     */
    public static void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        Object[] callArgs = args == null ? new Object[0] : args;
        for (Object client : CLIENTS) {
            boolean implementsClient = clientClass.isInstance(client);
            for (Method method : client.getClass().getMethods()) {
                if (!method.getName().equals(methodName) || method.getParameterTypes().length != callArgs.length) {
                    continue;
                }
                CoreEvent event = method.getAnnotation(CoreEvent.class);
                if (!implementsClient && (event == null || event.coreClientClass() != clientClass)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(client, callArgs);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
