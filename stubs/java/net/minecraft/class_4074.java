// Stand-in for Minecraft's StatusEffectSpriteManager (class_4074), for the stand-in host: each effect's icon is the sprite named after it.
package net.minecraft;

public class class_4074 {
    public class_1058 getSprite(class_6880<class_1291> effect) {
        class_2960 id = effect.method_40230().orElseThrow().method_29177();
        return new class_1058(class_2960.method_60655(id.method_12836(), "mob_effect/" + id.method_12832()));
    }

    public class_1058 method_18663(class_6880<class_1291> effect) {  // getSprite
        return getSprite(effect);
    }
}
