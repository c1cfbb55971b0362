/*
 * Serves as the mod's start-up entry point: onInitialize hands all setup to ModBootstrap.init,
 * while static constants expose the mod id, a logger named after it and one key.
 */
package net.nortetia.mythicalmonstrosities;

import net.fabricmc.api.ModInitializer;
import net.nortetia.mythicalmonstrosities.init.ModBootstrap;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaisMythicalMonstrosities implements ModInitializer {
	public static final String MOD_ID = "faismythicalmonstrosities";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Built once at class load from class_7924.field_41245 and an identifier pairing MOD_ID with
     * bloodstone_ore_placed, so other code can refer to that entry through this constant.
     */
    public static final class_5321<class_6796> BLOODSTONE_ORE_PLACED_KEY = class_5321.method_29179(class_7924.field_41245,
            class_2960.method_60655(MOD_ID, "bloodstone_ore_placed"));

    @Override
	public void onInitialize() {
        ModBootstrap.init();
	}
}
