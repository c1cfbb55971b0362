/*
 * Creates the mod's seven items and registers each in the item registry under the mod's namespace
 * as a static field set during class initialization. Stack limits and durability are set on the
 * settings passed to each item, and the two lunar gemstones share one item class, differing only
 * in the lunar event they are given.
 */
package net.nortetia.mythicalmonstrosities.item;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.item.custom.BloodGemstoneItem;
import net.nortetia.mythicalmonstrosities.item.custom.FirmanentShardItem;
import net.nortetia.mythicalmonstrosities.item.custom.HarpyFeatherItem;
import net.nortetia.mythicalmonstrosities.item.custom.HarpyLyreItem;
import net.nortetia.mythicalmonstrosities.item.custom.LunarGemstoneItem;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModItems {

    /**
     * Stacks to 16.
     */
    public static final class_1792 HARPY_FEATHER = registerItem("harpy_feather", new HarpyFeatherItem(new class_1792.class_1793().method_7889(16)));

    /**
     * Cannot stack; has 256 points of durability.
     */
    public static final class_1792 HARPY_LYRE = registerItem("harpy_lyre", new HarpyLyreItem(new class_1792.class_1793().method_7889(1).method_7895(256)));

    public static final class_1792 FIRMANENT_SHARD = registerItem("firmanent_shard", new FirmanentShardItem(new class_1792.class_1793()));

    public static final class_1792 BLOOD_GEMSTONE =
            registerItem("blood_gemstone", new BloodGemstoneItem(new class_1792.class_1793().method_7889(8)));
    public static final class_1792 HARVEST_GEMSTONE =
            registerItem("harvest_gemstone", new LunarGemstoneItem(new class_1792.class_1793().method_7889(8), LunarEvent.HARVEST_MOON));
    public static final class_1792 BLUE_GEMSTONE =
            registerItem("blue_gemstone", new LunarGemstoneItem(new class_1792.class_1793().method_7889(8), LunarEvent.BLUE_MOON));
    /**
     * Plain item with default settings and no custom class.
     */
    public static final class_1792 BLOODSTONE = registerItem("bloodstone", new class_1792(new class_1792.class_1793()));

    /**
     * For example "bloodstone" becomes faismythicalmonstrosities:bloodstone; the registered item
     * is returned so the field can hold it.
     */
    private static class_1792 registerItem(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("faismythicalmonstrosities", name), item);
    }

    /**
     * Only logs; calling it forces this class to load, which registers every field above.
     */
    public static void registerModItems() {
        FaisMythicalMonstrosities.LOGGER.info("Registering Mod Items for faismythicalmonstrosities");
    }
}
