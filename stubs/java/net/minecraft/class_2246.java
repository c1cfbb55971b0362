// Stand-in for Minecraft's Blocks (class_2246), for the stand-in host: the vanilla blocks the flat world and the mod's jobs need.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(open()));  // AIR
    public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637()));  // STONE
    public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637()));  // GRASS_BLOCK
    public static final class_2248 field_10362 = register("farmland", new class_2344(class_4970.class_2251.method_9637()));  // FARMLAND
    public static final class_2248 field_10293 = register("wheat", new class_2302(open()));  // WHEAT
    public static final class_2248 field_16999 = register("sweet_berry_bush", new class_3830(open()));  // SWEET_BERRY_BUSH
    public static final class_2248 field_10477 = register("snow", new class_2248(open()));  // SNOW (one layer)
    /**
     * Water and lava are plain blocks carrying a fluid setting here, not Minecraft's fluid blocks.
     */
    public static final class_2248 field_10382 = register("water", new class_2248(fluid(class_3611.WATER)));  // WATER
    public static final class_2248 field_10164 = register("lava", new class_2248(fluid(class_3611.LAVA)));  // LAVA

    private static class_4970.class_2251 open() { return class_4970.class_2251.method_9637().method_9634(); }

    private static class_4970.class_2251 fluid(class_3611 fluid) {
        class_4970.class_2251 settings = open();
        settings.fluid = fluid;
        return settings;
    }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block);
    }
}
