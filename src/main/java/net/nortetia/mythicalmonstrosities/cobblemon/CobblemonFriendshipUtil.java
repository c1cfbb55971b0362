/*
 * Sets a Pokémon object's friendship to its maximum through reflection, probing several candidate
 * getter and setter names so it can work with whichever of them the runtime object exposes. It
 * first asks the object itself for a maximum and writes it through one of its own setters. Only
 * when no maximum getter answers does it fetch a nested object via getFriendship and repeat the
 * same probe on that. Resolved methods are cached across calls, and every failure ends silently
 * with nothing changed.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CobblemonFriendshipUtil {
    /**
     * Stores only successful lookups, keyed by class name, method name and parameter count, so a
     * name the class lacks is searched for again on every call.
     */
    private static final Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    private CobblemonFriendshipUtil() {
    }

    public static void trySetFriendshipToMax(Object pokemon) {
        if (pokemon == null) {
            return;
        }
        // A maximum found here wins; the nested friendship object below is consulted only when
        // none of these three names returns a number.
        Integer maxFriendship = invokeIntGetter(pokemon, "getMaxFriendship", "getFriendshipMax", "getMaxFriendshipValue");
        if (maxFriendship == null) {
            Object friendship = invokeGetter(pokemon, "getFriendship");
            if (friendship == null) {
                return;
            }
            Integer innerMax = invokeIntGetter(friendship, "getMaxFriendship", "getMaximum", "getMaxValue");
            if (innerMax != null) {
                invokeSetter(friendship, innerMax, "setFriendship", "setValue", "setFriendshipValue");
            }
            return;
        }
        invokeSetter(pokemon, maxFriendship, "setFriendship", "setFriendshipValue", "setFriendshipLevel");
    }

    private static Integer invokeIntGetter(Object target, String ... methodNames) {
        for (String methodName : methodNames) {
            Method method = findMethod(target.getClass(), methodName);
            if (method == null) continue;
            try {
                Object value = method.invoke(target);
                // A non-Number result moves on to the next candidate name; a Number is truncated
                // with intValue, so a Long 255 yields 255.
                if (!(value instanceof Number)) continue;
                return ((Number)value).intValue();
            }
            catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    private static Object invokeGetter(Object target, String methodName) {
        Method method = findMethod(target.getClass(), methodName);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target);
        }
        catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static boolean invokeSetter(Object target, int value, String ... methodNames) {
        for (String methodName : methodNames) {
            // Only public methods taking a primitive int match, so a setter declared with an
            // Integer parameter is not found.
            Method method = findMethod(target.getClass(), methodName, Integer.TYPE);
            if (method == null) continue;
            try {
                method.invoke(target, value);
                return true;
            }
            catch (ReflectiveOperationException ignored) {
            }
        }
        return false;
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?> ... params) {
        String key = clazz.getName() + "#" + methodName + "(" + params.length + ")";
        Method cached = METHOD_CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            Method method = clazz.getMethod(methodName, params);
            // Lets invoke succeed when the public method is declared on a class that is not itself
            // public.
            method.setAccessible(true);
            METHOD_CACHE.put(key, method);
            return method;
        }
        catch (NoSuchMethodException ex) {
            return null;
        }
    }
}
