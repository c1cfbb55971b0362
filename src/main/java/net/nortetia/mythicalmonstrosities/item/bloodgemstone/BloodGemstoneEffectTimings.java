/*
 * Effect length and crack onset in ticks; the crack begins at progress 0.6.
 */
package net.nortetia.mythicalmonstrosities.item.bloodgemstone;

public final class BloodGemstoneEffectTimings {
	public static final int TOTAL_DURATION_TICKS = 20;
	public static final int CRACK_START_TICKS = 12;

	private BloodGemstoneEffectTimings() {
	}
}
