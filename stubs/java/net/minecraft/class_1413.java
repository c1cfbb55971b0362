// Stand-in for Minecraft's MobVisibilityCache (class_1413), for the stand-in host.
package net.minecraft;

public class class_1413 {
    private final class_1308 owner;

    public class_1413(class_1308 owner) { this.owner = owner; }

    public boolean method_6369(class_1297 entity) {  // canSee: no solid block between the eyes
        return entity.field_6002 == owner.field_6002 && owner.firstSolid(owner.method_33571(), entity.method_33571()) == null;
    }
}
