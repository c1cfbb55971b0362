/*
 * Client-only holder, annotated for the client environment, exposing a static per-tick hook whose
 * body is empty.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class LunarEventClientEffects {
    private LunarEventClientEffects() {
    }

    public static void tick(class_310 client) {
    }
}
