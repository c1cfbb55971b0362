/*
 * Lets implementers store and return one long tick value.
 */
package net.nortetia.mythicalmonstrosities.player;

public interface BloodMoonPlayerCooldownHolder {
    long fmm$getNextBloodMoonSpawnTick();

    void fmm$setNextBloodMoonSpawnTick(long tick);
}
