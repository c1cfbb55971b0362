// Stand-in for Cobblemon's InteractWheelOption: one button of the Pokémon interact wheel.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.minecraft.class_2960;
import org.joml.Vector3f;

public record InteractWheelOption(class_2960 iconResource, class_2960 secondaryIconResource, boolean enabled,
        String tooltipText, Function0<Vector3f> colour, Function0<Unit> onPress) {
}
