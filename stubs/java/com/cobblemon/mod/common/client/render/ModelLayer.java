// Stand-in for Cobblemon's ModelLayer: an extra texture drawn over a model (emissive or tinted), from a resolver file.
package com.cobblemon.mod.common.client.render;

import net.minecraft.class_2960;

public record ModelLayer(String name, class_2960 texture, int tint, boolean emissive) {
}
