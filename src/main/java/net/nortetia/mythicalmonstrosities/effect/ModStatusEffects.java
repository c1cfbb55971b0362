package net.nortetia.mythicalmonstrosities.effect;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class ModStatusEffects {
    // Given by a wild Blood Moon miniboss's hits; see BloodblightOverworldHooks.
    public static final class_6880<class_1291> BLOODBLIGHT = class_2378.method_47985(
        class_7923.field_41174,
        class_2960.method_60655(FaisMythicalMonstrosities.MOD_ID, "bloodblight"),
        new class_1291(class_4081.field_18272, 0x8A0F14) {
        }
    );

    private ModStatusEffects() {
    }

    // Registration happens in the static initializers; calling this loads the class.
    public static void register() {
    }
}
