package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

// Where a Blood Moon spawn happens, as Cobblemon's SpawnEvent reports it to the spawn handlers.
public class BloodMoonSpawnablePosition extends SpawnablePosition {
    public BloodMoonSpawnablePosition(class_3218 world, class_2338 position, SpawnCause cause) {
        super(world, position, cause);
    }
}
