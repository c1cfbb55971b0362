// Stand-in for Minecraft's BlockState (class_2680), for the stand-in host.
package net.minecraft;

import java.util.Map;
import java.util.StringJoiner;

public class class_2680 extends class_4970.class_4971 {
    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { super(block, values); }

    @Override class_2680 with(Map<class_2769<?>, Comparable<?>> values) { return new class_2680(owner, values); }

    /**
     * Absent from Minecraft's BlockState; an unknown name or value throws.
     */
    public class_2680 withProperty(String assignment) {  // "name=value", for the console's setblock
        String[] nameValue = assignment.split("=", 2);
        for (class_2769<?> p : values.keySet()) if (p.name.equals(nameValue[0])) return with(p, nameValue[1]);
        throw new IllegalArgumentException("No property " + nameValue[0] + " on " + this);
    }

    private <T extends Comparable<T>> class_2680 with(class_2769<T> property, String text) {
        T value = property.parse(text);
        if (value == null) throw new IllegalArgumentException("No value " + text + " for " + property.name);
        return method_11657(property, value);
    }

    /**
     * Minecraft wraps the id as Block{id}; this prints it bare.
     */
    @Override public String toString() {
        StringJoiner props = new StringJoiner(",", "[", "]").setEmptyValue("");
        values.forEach((p, v) -> props.add(p.name + "=" + p.valueName(v)));
        return class_7923.field_41175.method_10221(owner) + props.toString();
    }
}
