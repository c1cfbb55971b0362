// Stand-in for Minecraft's NbtCompound (class_2487), for the stand-in host: a map of named values, saved as JSON by the host.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Number num(String key) { return values.get(key) instanceof Number n ? n : 0; }

    public long method_10537(String key) { return num(key).longValue(); }  // getLong
    public Set<String> method_10541() { return values.keySet(); }  // getKeys
    public void method_10544(String key, long v) { values.put(key, v); }  // putLong
    public boolean method_10545(String key) { return values.containsKey(key); }  // contains
    public void method_10549(String key, double v) { values.put(key, v); }  // putDouble
    public int method_10550(String key) { return num(key).intValue(); }  // getInt
    public void method_10551(String key) { values.remove(key); }  // remove
    public class_2487 method_10553() {  // copy
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, v instanceof class_2487 c ? c.method_10553() : v));
        return copy;
    }
    /**
     * Vanilla stores a boolean as a byte, so getInt reads it as 0 or 1 and getBoolean is true for
     * any nonzero number; here the two kinds stay apart.
     */
    public void method_10556(String key, boolean v) { values.put(key, v); }  // putBoolean
    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }  // getString
    public class_2487 method_10562(String key) { return values.get(key) instanceof class_2487 c ? c : new class_2487(); }  // getCompound
    public class_2520 method_10566(String key, class_2520 v) { return (class_2520) values.put(key, v); }  // put
    public void method_10569(String key, int v) { values.put(key, v); }  // putInt
    public boolean method_10573(String key, int type) {  // contains (by NbtElement type id)
        Object v = values.get(key);
        return switch (type) {
            case 1 -> v instanceof Boolean; case 3 -> v instanceof Integer; case 4 -> v instanceof Long; case 6 -> v instanceof Double;
            // Vanilla stores a UUID as an int array, so type 11 means an int array there.
            case 8 -> v instanceof String; case 10 -> v instanceof class_2487; case 11 -> v instanceof UUID;
            case 99 -> v instanceof Number || v instanceof Boolean;
            default -> v != null;
        };
    }
    public double method_10574(String key) { return num(key).doubleValue(); }  // getDouble
    public boolean method_10577(String key) { return Boolean.TRUE.equals(values.get(key)); }  // getBoolean
    public void method_10582(String key, String v) { values.put(key, v); }  // putString
    /**
     * Vanilla fails on a key that holds no UUID; this stub returns null.
     */
    public UUID method_25926(String key) { return values.get(key) instanceof UUID u ? u : null; }  // getUuid
    public void method_25927(String key, UUID v) { values.put(key, v); }  // putUuid
    public boolean method_25928(String key) { return values.get(key) instanceof UUID; }  // containsUuid
    public boolean method_33133() { return values.isEmpty(); }  // isEmpty

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        values.forEach((k, v) -> json.addProperty(k + ":" + v.getClass().getSimpleName(), v instanceof class_2487 c ? c.toJson().toString() : String.valueOf(v)));
        return json;
    }
    public static class_2487 fromJson(JsonObject json) {
        class_2487 nbt = new class_2487();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            int at = e.getKey().lastIndexOf(':');
            String key = e.getKey().substring(0, at), s = e.getValue().getAsString();
            nbt.values.put(key, switch (e.getKey().substring(at + 1)) {
                case "Integer" -> Integer.valueOf(s); case "Long" -> Long.valueOf(s); case "Double" -> Double.valueOf(s);
                case "Boolean" -> Boolean.valueOf(s); case "UUID" -> UUID.fromString(s);
                case "class_2487" -> fromJson(com.google.gson.JsonParser.parseString(s).getAsJsonObject());
                default -> s;
            });
        }
        return nbt;
    }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
