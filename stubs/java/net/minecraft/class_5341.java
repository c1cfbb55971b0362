// Stand-in for Minecraft's LootCondition (class_5341), for the stand-in host.
package net.minecraft;

public interface class_5341 {
    boolean test(class_5819 random);

    interface class_210 {  // Builder
        class_5341 build();
    }
}
