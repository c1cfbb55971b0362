// Stand-in for Minecraft's StatusEffectInstance (class_1293), for the stand-in host.
package net.minecraft;

/**
 * Holds an effect's type, amplifier, flags and remaining duration in ticks.
 */
public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;
    private final boolean ambient, showParticles, showIcon;

    public class_1293(class_6880<class_1291> type, int duration) { this(type, duration, 0); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(type, duration, amplifier, ambient, showParticles, showParticles);
    }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.showParticles = showParticles; this.showIcon = showIcon;
    }

    public class_6880<class_1291> method_5579() { return type; }  // getEffectType
    public int method_5578() { return amplifier; }  // getAmplifier
    public int method_5584() { return duration; }  // getDuration
    /**
     * There is no infinite duration here: -1, Minecraft's infinite, falls to -2 and ends.
     */
    public boolean method_5585() { return --duration > 0; }  // update: counts down, false when run out
    @Override public String toString() { return type + " x" + (amplifier + 1) + " " + duration + "t"; }
}
