// Stand-in for Minecraft's PlacedFeature (class_6796), for the stand-in host.
package net.minecraft;

public class class_6796 {
}
