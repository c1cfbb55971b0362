// Stand-in for Minecraft's Items (class_1802), for the stand-in host: the vanilla items the mod names, plain items for the ids in minecraft-items.txt.
package net.minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class class_1802 {
    public static final class_1792 field_8162 = class_2378.method_10230(class_7923.field_41178, class_2960.method_60656("air"), new class_1792(new class_1792.class_1793()));  // AIR
    public static final class_1792 field_8378 = register("fishing_rod", new class_1792.class_1793().method_7895(64));  // FISHING_ROD
    public static final class_1792 field_16998 = register("sweet_berries", new class_1792.class_1793());  // SWEET_BERRIES

    static {
        register("nether_star", new class_1792.class_1793().glint());  // glints like an enchanted item
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                class_1802.class.getClassLoader().getResourceAsStream("minecraft-items.txt"), StandardCharsets.UTF_8))) {
            in.lines().filter(id -> !id.isBlank()).forEach(id -> register(id.trim(), new class_1792.class_1793()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static class_1792 register(String id, class_1792.class_1793 settings) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(settings));
    }
}
