// Stand-in for Minecraft's LootNumberProvider (class_5658), for the stand-in host.
package net.minecraft;

public interface class_5658 {
    int roll(class_5819 random);
}
