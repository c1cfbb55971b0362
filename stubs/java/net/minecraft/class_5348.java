// Stand-in for Minecraft's StringVisitable (class_5348), for the stand-in host: text that has a plain string.
package net.minecraft;

public interface class_5348 {
    String getString();
}
