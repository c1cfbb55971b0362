// Stand-in for Minecraft's HitResult (class_239), for the stand-in host: where a projectile met something.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 field_1329;  // pos

    protected class_239(class_243 pos) { field_1329 = pos; }

    public class_243 method_17784() { return field_1329; }  // getPos
}
