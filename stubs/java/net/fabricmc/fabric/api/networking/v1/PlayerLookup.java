// Stand-in for Fabric API's PlayerLookup: the players of a world (the stand-in host tracks everything in a world for everyone in it).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    public static Collection<class_3222> world(class_3218 world) {
        return world.method_18766(player -> true);
    }

    public static Collection<class_3222> tracking(class_1297 entity) {
        return ((class_3218) entity.method_37908()).method_18766(player -> player != entity);
    }

    public static Collection<class_3222> tracking(class_3218 world, class_2338 pos) {
        return world(world);
    }
}
