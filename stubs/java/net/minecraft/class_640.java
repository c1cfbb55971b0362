// Stand-in for Minecraft's PlayerListEntry (class_640), for the stand-in host.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {  // getProfile
        return profile;
    }
}
