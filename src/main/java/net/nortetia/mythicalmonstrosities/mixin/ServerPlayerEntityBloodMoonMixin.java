/*
 * Gives every class_3222 a per-player long tick value, read and written through the
 * BloodMoonPlayerCooldownHolder interface; it starts at 0L until a caller sets it.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import net.nortetia.mythicalmonstrosities.player.BloodMoonPlayerCooldownHolder;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_3222.class)
public class ServerPlayerEntityBloodMoonMixin implements BloodMoonPlayerCooldownHolder {
	@Unique
	private long fmm$nextBloodMoonSpawnTick = 0L;

	@Override
	public long fmm$getNextBloodMoonSpawnTick() {
		return fmm$nextBloodMoonSpawnTick;
	}

	@Override
	public void fmm$setNextBloodMoonSpawnTick(long tick) {
		fmm$nextBloodMoonSpawnTick = tick;
	}
}
