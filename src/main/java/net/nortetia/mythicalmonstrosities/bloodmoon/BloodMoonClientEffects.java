/*
 * Spawns a small burst of particles around the client player while the client-side lunar state
 * reports an active blood moon, every tenth qualifying tick, using a static counter.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventClientState;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
public final class BloodMoonClientEffects {
    private static final int PARTICLE_INTERVAL_TICKS = 10;
    private static int tickCounter = 0;

    private BloodMoonClientEffects() {
    }

    public static void tick(class_310 client) {
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        if (!LunarEventClientState.isActive() || LunarEventClientState.getEvent() != LunarEvent.BLOOD_MOON) {
            return;
        }

        // Counted only on ticks that pass both checks, so the count pauses while the event is
        // inactive instead of resetting.
        tickCounter++;
        if (tickCounter % PARTICLE_INTERVAL_TICKS != 0) {
            return;
        }

        class_5819 random = client.field_1687.field_9229;
        // Bound 2 yields 0 or 1, so each burst has 2 or 3 particles.
        int particleCount = 2 + random.method_43048(2);
        double baseX = client.field_1724.method_23317();
        double baseY = client.field_1724.method_23318() + 1.0D;
        double baseZ = client.field_1724.method_23321();

        for (int i = 0; i < particleCount; i++) {
            // X and Z fall within 2 blocks either side; Y lies 1 to 2.5 blocks above the player's
            // base height.
            double offsetX = (random.method_43058() - 0.5D) * 4.0D;
            double offsetY = random.method_43058() * 1.5D;
            double offsetZ = (random.method_43058() - 0.5D) * 4.0D;
            client.field_1687.method_8406(class_2398.field_22248,
                    baseX + offsetX, baseY + offsetY, baseZ + offsetZ,
                    0.0D, 0.01D, 0.0D);
        }
    }
}
