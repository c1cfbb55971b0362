// Stand-in for Minecraft's DamageTypes (class_8111), for the stand-in host.
package net.minecraft;

/**
 * Holds eight keys here; Minecraft's DamageTypes has many more, such as fall.
 */
public class class_8111 {
    public static final class_5321<class_8110> field_42335 = of("in_fire");  // IN_FIRE
    public static final class_5321<class_8110> field_42337 = of("on_fire");  // ON_FIRE
    public static final class_5321<class_8110> field_42338 = of("lava");  // LAVA
    public static final class_5321<class_8110> field_42339 = of("hot_floor");  // HOT_FLOOR
    public static final class_5321<class_8110> field_51566 = of("campfire");  // CAMPFIRE
    public static final class_5321<class_8110> MOB_ATTACK = of("mob_attack"), PLAYER_ATTACK = of("player_attack"), ARROW = of("arrow");

    private static class_5321<class_8110> of(String name) {
        return class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("damage_type")), class_2960.method_60656(name));
    }
}
