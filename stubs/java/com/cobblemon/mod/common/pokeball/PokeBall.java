// Stand-in for Cobblemon's PokeBall: a ball id, its catch-rate modifier and its item.
package com.cobblemon.mod.common.pokeball;

import com.cobblemon.mod.common.api.pokeball.catching.CatchRateModifier;
import com.cobblemon.mod.common.item.PokeBallItem;
import java.util.List;
import net.minecraft.class_2960;

public class PokeBall {
    private final class_2960 name;
    private final CatchRateModifier catchRateModifier;
    private PokeBallItem item;

    public PokeBall(class_2960 name, CatchRateModifier catchRateModifier, List<Object> effects, float waterDragValue,
                    class_2960 model2d, class_2960 model3d, float throwPower, boolean ancient) {
        // Only the name and modifier are kept, and the other arguments are dropped, unlike
        // Cobblemon's PokeBall, which keeps each one.
        this.name = name;
        this.catchRateModifier = catchRateModifier;
    }

    public class_2960 getName() { return name; }
    public CatchRateModifier getCatchRateModifier() { return catchRateModifier; }
    public PokeBallItem item() { return item; }
    public void setItem$common(PokeBallItem item) { this.item = item; }
}
