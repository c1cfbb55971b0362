// Stand-in for Minecraft's ItemStack (class_1799), for the stand-in host.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799(null, 0);  // EMPTY
    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item == null ? null : item.method_8389(); this.count = count; }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }  // getItem
    public int method_7914() { return item == null ? 64 : item.maxCount; }  // getMaxCount
    public int method_7919() { return damage; }  // getDamage
    public String method_7922() { return method_7909().method_7876(); }  // getTranslationKey
    public void method_7933(int n) { count += n; }  // increment
    public void method_7934(int n) { count -= n; }  // decrement
    public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }  // getMaxUseTime
    public int method_7936() { return item == null ? 0 : item.maxDamage; }  // getMaxDamage
    public void method_7939(int n) { count = n; }  // setCount
    public int method_7947() { return method_7960() ? 0 : count; }  // getCount
    public boolean method_7958() { return !method_7960() && item.glint; }  // hasGlint
    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }  // isEmpty
    public boolean method_7963() { return method_7936() > 0; }  // isDamageable
    public class_1799 method_7972() {  // copy
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.damage = damage;
        c.components.putAll(components);
        return c;
    }
    /**
     * The value is stored as given; Minecraft clamps damage between zero and the maximum damage.
     */
    public void method_7974(int d) { damage = d; }  // setDamage
    public boolean method_31573(class_6862<class_1792> tag) { return !method_7960() && class_6862.contains(tag, class_7923.field_41178.method_10221(item)); }  // isIn
    public boolean method_31574(class_1792 other) { return method_7909() == other; }  // isOf
    public static boolean method_31577(class_1799 a, class_1799 b) {  // areItemsAndComponentsEqual
        return a.method_7909() == b.method_7909() && a.components.equals(b.components);
    }
    public class_1799 method_46651(int n) { class_1799 c = method_7972(); if (c != field_8037) c.count = n; return c; }  // copyWithCount
    public void method_57008(int n, class_1309 entity) {  // decrementUnlessCreative
        if (!(entity instanceof class_1657 p && p.method_7337())) method_7934(n);
    }
    public class_2520 method_57358(class_7225.class_7874 lookup) {  // encode
        class_2487 nbt = new class_2487();
        // Only custom data is written among the components, at the top level, and an empty stack
        // is encoded too; Minecraft writes every changed component under a components key and
        // throws on an empty stack.
        nbt.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(item)));
        nbt.method_10569("count", count);
        if (damage != 0) nbt.method_10569("damage", damage);
        if (components.get(class_9334.field_49628) instanceof class_9279 data) nbt.method_10566("custom_data", data.method_57461());
        return nbt;
    }
    public static Optional<class_1799> method_57360(class_7225.class_7874 lookup, class_2520 element) {  // fromNbt
        if (!(element instanceof class_2487 nbt)) return Optional.empty();
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(nbt.method_10558("id")));
        if (item == null) return Optional.empty();
        class_1799 stack = new class_1799(item, nbt.method_10550("count"));
        stack.damage = nbt.method_10550("damage");
        if (nbt.method_10545("custom_data")) stack.components.put(class_9334.field_49628, class_9279.method_57456(nbt.method_10562("custom_data")));
        return Optional.of(stack);
    }
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) { return (T) components.put(type, value); }  // set
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) { return (T) components.remove(type); }  // remove
    @SuppressWarnings("unchecked")
    @Override public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }
    @Override public String toString() { return method_7947() + " " + class_7923.field_41178.method_10221(method_7909()); }
}
