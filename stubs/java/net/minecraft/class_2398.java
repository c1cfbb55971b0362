// Stand-in for Minecraft's ParticleTypes (class_2398), for the stand-in host.
package net.minecraft;

/**
 * Each type is only named after its field and goes into no registry, unlike Minecraft, which
 * registers every particle type under its id.
 */
public class class_2398 {
    public static final class_2400 field_11201 = new class_2400("field_11201");
    public static final class_2400 field_11204 = new class_2400("field_11204");
    public static final class_2400 field_11207 = new class_2400("field_11207");
    public static final class_2400 field_11211 = new class_2400("field_11211");
    public static final class_2400 field_11215 = new class_2400("field_11215");
    public static final class_2400 field_11216 = new class_2400("field_11216");
    public static final class_2400 field_11230 = new class_2400("field_11230");
    public static final class_2400 field_11233 = new class_2400("field_11233");
    public static final class_2400 field_11247 = new class_2400("field_11247");
    public static final class_2400 field_11249 = new class_2400("field_11249");
    public static final class_2400 field_17909 = new class_2400("field_17909");
    public static final class_2400 field_18306 = new class_2400("field_18306");
    public static final class_2400 field_22246 = new class_2400("field_22246");
    public static final class_2400 field_22248 = new class_2400("field_22248");
    public static final class_2400 field_28013 = new class_2400("field_28013");
    public static final class_2400 field_29642 = new class_2400("field_29642");
    public static final class_2400 field_29644 = new class_2400("field_29644");
    public static final class_2396<class_2392> field_11218 = new class_2396<>("item");  // ITEM
}
