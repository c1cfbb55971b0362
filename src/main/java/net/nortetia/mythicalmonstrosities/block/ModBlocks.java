/*
 * Creates each of the mod's blocks as a static final field and registers it, with a matching
 * class_1747 item, under the mod's id while the class initializes. Every field goes through
 * registerBlock, which registers the item first and then keeps whatever class_2378.method_10230
 * returns for the block. The registrations run in field order as soon as anything loads the class,
 * which is why registerModBlocks can get by with only a log line. The three Stardais blocks take
 * their settings from stardaisSettings.
 */
package net.nortetia.mythicalmonstrosities.block;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.block.custom.MagililyBlock;
import net.nortetia.mythicalmonstrosities.block.custom.StardaisBlock;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class ModBlocks {

    public static final class_2248 BLOODSTONE_ORE = registerBlock("bloodstone_ore",
            new class_2248(class_4970.class_2251.method_9637().method_9629(3.0F, 3.0F).method_29292()));

    public static final class_2248 BLOODSTONE_BLOCK = registerBlock("bloodstone_block",
            new class_2248(class_4970.class_2251.method_9637().method_9629(5.0F, 6.0F).method_29292()));

    public static final class_2248 BLOOD_GEMSTONE_BLOCK = registerBlock("blood_gemstone_block",
            new class_2248(class_4970.class_2251.method_9637().method_9629(5.0F, 6.0F).method_29292()));

    public static final class_2248 MAGILILY = registerBlock("magilily",
            new MagililyBlock(class_4970.class_2251.method_9637().method_9618().method_9634().method_22488()));

    public static final class_2248 STARDAIS_AURELIA = registerBlock("stardais_aurelia", new StardaisBlock(stardaisSettings()));
    public static final class_2248 STARDAIS_LUMINARA = registerBlock("stardais_luminara", new StardaisBlock(stardaisSettings()));
    public static final class_2248 STARDAIS_NOCTURNA = registerBlock("stardais_nocturna", new StardaisBlock(stardaisSettings()));

    /**
     * Called once for each Stardais block, so each of the three gets its own settings object.
     */
    private static class_4970.class_2251 stardaisSettings() {
        return class_4970.class_2251.method_9637().method_9629(1.5F, 6.0F).method_22488();
    }

    private static class_2248 registerBlock(String name, class_2248 block) {
        // The item and the block are registered under the same id, built from MOD_ID and name, so
        // each name must be unique to keep the two registries matched.
        registerBlockItem(name, block);
        return class_2378.method_10230(class_7923.field_41175,
                class_2960.method_60655(FaisMythicalMonstrosities.MOD_ID, name), block);
    }

    private static void registerBlockItem(String name, class_2248 block) {
        class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655(FaisMythicalMonstrosities.MOD_ID, name), new class_1747(block, new class_1792.class_1793()));
    }

    public static void registerModBlocks() {
        FaisMythicalMonstrosities.LOGGER.info("Registering Mod Blocks for " + FaisMythicalMonstrosities.MOD_ID);
    }
}
