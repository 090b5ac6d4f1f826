package com.daltelin.bookmark;

import org.oscim.tiling.source.HttpEngine;
import org.oscim.tiling.source.OkHttpEngine;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/**
 * Test double: an interface whose methods answer from a map by method name, else the type's
 * default; each call's arguments are kept there under name + "()", a listener passed to add...
 * under its method name.
 */
public final class Fakes {

    /**
     * Map tiles over an HTTP client that resolves every host to loopback, so the online tile
     * sources' requests stay on this machine.
     */
    public static HttpEngine.Factory loopbackHttp() {
        return new OkHttpEngine.OkHttpFactory(new OkHttpClient.Builder().dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress())));
    }

    public static <T> T of(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Arguments are stored even for methods without parameters, where args is null.
            answers.put(method.getName() + "()", args);
            if (method.getName().startsWith("add") && args != null && args.length == 1) {
                // A later add call with one argument replaces the earlier listener; only the last
                // is kept.
                answers.put(method.getName(), args[0]);
            }
            Object answer = answers.get(method.getName());
            // Primitive returns need a non-null value, or unboxing null in the proxy would throw;
            // those get a zero default below.
            if (answer != null || !method.getReturnType().isPrimitive()) {
                return answer;
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == int.class ? (Object) 0
                    : r == double.class ? (Object) 0d : r == float.class ? (Object) 0f : null;
        }));
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The main looper is idled each round so posted callbacks can make the condition true.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
