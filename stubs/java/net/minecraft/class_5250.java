// Stand-in for Minecraft's MutableText (class_5250), for the stand-in host: literal or translatable text resolved through the en_us lang files.
package net.minecraft;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private static Map<String, String> lang;
    private final String literal;
    public final String key;
    public final Object[] args;
    public class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    public class_5250 method_27692(class_124 f) { style = style.with(f); return this; }  // formatted
    public class_5250 method_27694(UnaryOperator<class_2583> op) { style = op.apply(style); return this; }  // styled
    class_5250 copy() { class_5250 c = new class_5250(literal, key, args); c.style = style; return c; }

    @Override public String getString() {
        if (literal != null) return literal;
        String format = translations().getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        // Uses String.format and returns the raw format if that fails, unlike Minecraft, which
        // parses only %s and %n$s itself and falls back to the key.
        try { return String.format(format, shown); } catch (RuntimeException e) { return format; }
    }
    @Override public String toString() { return getString() + (style.toString().isEmpty() ? "" : " [" + style + "]"); }

    static synchronized Map<String, String> translations() {
        if (lang == null) {
            lang = new HashMap<>();
            for (String ns : new String[] {"minecraft", "cobblemon", "faismythicalmonstrosities"}) {
                InputStream in = class_5250.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json");
                if (in == null) continue;
                Map<String, String> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
                lang.putAll(read);
            }
        }
        return lang;
    }
}
