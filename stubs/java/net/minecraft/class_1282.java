// Stand-in for Minecraft's DamageSource (class_1282), for the stand-in host: a damage type with the direct source and the attacker.
package net.minecraft;

public class class_1282 {
    public final class_5321<class_8110> type;
    private final class_1297 source, attacker;

    public class_1282(class_5321<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public class_1297 method_5526() { return source; }  // getSource
    public class_1297 method_5529() { return attacker; }  // getAttacker
    public class_243 method_5510() { return source == null ? null : source.method_19538(); }  // getPosition
    public boolean method_49708(class_5321<class_8110> key) { return type.equals(key); }  // isOf
}
