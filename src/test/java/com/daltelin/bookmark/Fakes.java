package com.daltelin.bookmark;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test double: an interface whose methods answer from a map by method name, else the type's
 * default; each call's arguments are kept there under name + "()", a listener passed to add...
 * under its method name.
 */
public final class Fakes {

    public static <T> T of(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            answers.put(method.getName() + "()", args);
            if (method.getName().startsWith("add") && args != null && args.length == 1) {
                answers.put(method.getName(), args[0]);
            }
            Object answer = answers.get(method.getName());
            if (answer != null || !method.getReturnType().isPrimitive()) {
                return answer;
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == int.class ? (Object) 0
                    : r == double.class ? (Object) 0d : r == float.class ? (Object) 0f : null;
        }));
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
