// Stand-in for Minecraft's DamageSources (class_8109), for the stand-in host.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48811(class_1665 arrow, class_1297 attacker) { return new class_1282(class_8111.ARROW, arrow, attacker); }  // arrow
}
