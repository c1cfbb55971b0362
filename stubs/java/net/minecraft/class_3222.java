// Stand-in for Minecraft's ServerPlayerEntity (class_3222), for the stand-in host: a joined player with its connection, permission level and advancements.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;  // networkHandler: set by the host's join
    public int permissionLevel;
    private final class_2985 advancementTracker;

    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
        advancementTracker = new class_2985(profile.getName());
    }

    /**
     * Reads this field. Minecraft asks the server for the profile's operator level.
     */
    @Override public boolean method_5687(int level) { return permissionLevel >= level; }  // hasPermissionLevel
    public class_2985 method_14236() { return advancementTracker; }  // getAdvancementTracker
    public class_3218 method_51469() { return (class_3218) field_6002; }  // getServerWorld
}
