// Stand-in for Minecraft's VertexFormat (class_293), for the stand-in host.
package net.minecraft;

public class class_293 {
    public enum class_5596 {
        field_27382  // QUADS
    }
}
