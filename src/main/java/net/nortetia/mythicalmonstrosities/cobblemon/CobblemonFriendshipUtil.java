package net.nortetia.mythicalmonstrosities.cobblemon;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CobblemonFriendshipUtil {
    private static final Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    private CobblemonFriendshipUtil() {
    }

    public static void trySetFriendshipToMax(Object pokemon) {
        if (pokemon == null) {
            return;
        }
        Integer maxFriendship = CobblemonFriendshipUtil.invokeIntGetter(pokemon, "getMaxFriendship", "getFriendshipMax", "getMaxFriendshipValue");
        if (maxFriendship == null) {
            Object friendship = CobblemonFriendshipUtil.invokeGetter(pokemon, "getFriendship");
            if (friendship == null) {
                return;
            }
            Integer innerMax = CobblemonFriendshipUtil.invokeIntGetter(friendship, "getMaxFriendship", "getMaximum", "getMaxValue");
            if (innerMax != null) {
                CobblemonFriendshipUtil.invokeSetter(friendship, innerMax, "setFriendship", "setValue", "setFriendshipValue");
            }
            return;
        }
        CobblemonFriendshipUtil.invokeSetter(pokemon, maxFriendship, "setFriendship", "setFriendshipValue", "setFriendshipLevel");
    }

    private static Integer invokeIntGetter(Object target, String ... methodNames) {
        for (String methodName : methodNames) {
            Method method = CobblemonFriendshipUtil.findMethod(target.getClass(), methodName);
            if (method == null) continue;
            try {
                Object value = method.invoke(target);
                if (!(value instanceof Number)) continue;
                Number number = (Number)value;
                return number.intValue();
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
            }
        }
        return null;
    }

    private static Object invokeGetter(Object target, String methodName) {
        Method method = CobblemonFriendshipUtil.findMethod(target.getClass(), methodName);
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
            Method method = CobblemonFriendshipUtil.findMethod(target.getClass(), methodName, Integer.TYPE);
            if (method == null) continue;
            try {
                method.invoke(target, value);
                return true;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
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
            method.setAccessible(true);
            METHOD_CACHE.put(key, method);
            return method;
        }
        catch (NoSuchMethodException ex) {
            return null;
        }
    }
}
