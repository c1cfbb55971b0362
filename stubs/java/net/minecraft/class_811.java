// Stand-in for Minecraft's ModelTransformationMode (class_811), for the stand-in host.
package net.minecraft;

/**
 * Minecraft's enum also has none, head and fixed.
 */
public enum class_811 {
    field_4317("gui"),
    field_4318("ground"),
    field_4320("third_person_left_hand"),
    field_4321("first_person_left_hand"),
    field_4322("first_person_right_hand"),
    field_4323("third_person_right_hand");

    private final String label;

    class_811(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
