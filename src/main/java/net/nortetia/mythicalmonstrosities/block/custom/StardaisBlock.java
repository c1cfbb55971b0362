/*
 * Implements the Stardais blocks, which carry the facing property class_2741.field_12481. That
 * property starts at field_11043, is set on placement from ctx.method_8042(), and picks the
 * outline shape from StardaisModelGeometry. Each placed block gets a StardaisBlockEntity, whose
 * tick is wired in through ModBlockEntities.STARDAIS. A stack used on the block is mapped to a
 * LunarEvent by gemstoneEvent, and the block entity takes one item only when it holds none and
 * LunarEventManager reports that event active. Using the block with an empty method_6047() stack
 * hands back what takeGemstone returns.
 */
package net.nortetia.mythicalmonstrosities.block.custom;

import com.mojang.serialization.MapCodec;

import net.nortetia.mythicalmonstrosities.block.entity.ModBlockEntities;
import net.nortetia.mythicalmonstrosities.block.entity.StardaisBlockEntity;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.item.custom.LunarGemstoneItem;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.nortetia.mythicalmonstrosities.util.StardaisModelGeometry;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_265;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

// One class for the three Stardais blocks; each holds the gemstone of a running lunar event.
public class StardaisBlock extends class_2237 {
    public static final MapCodec<StardaisBlock> CODEC = method_54094(StardaisBlock::new);

    public StardaisBlock(class_4970.class_2251 settings) {
        super(settings);
        // This only works because method_9515 adds field_12481 to the state builder; a value
        // cannot be set on a property the state does not have.
        this.method_9590(this.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12481);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Stores the opposite of the direction the placement context reports, through
        // method_10153.
        return this.method_9564().method_11657(class_2741.field_12481, ctx.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return StardaisModelGeometry.getBlockShape(state.method_11654(class_2741.field_12481));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new StardaisBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Passes the requested type, ModBlockEntities.STARDAIS and StardaisBlockEntity::tick to
        // method_31618, whatever the world or state.
        return method_31618(type, ModBlockEntities.STARDAIS, StardaisBlockEntity::tick);
    }

    // Right-click with a lunar gemstone: the Stardais takes one while that gemstone's event is active.
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        // A stack that maps to no event returns field_47731 before the world or the block entity
        // is checked.
        LunarEvent event = gemstoneEvent(stack);
        if (event == null) {
            return class_9062.field_47731;
        }
        // When world.field_9236 is set, the method returns field_47728 and leaves the block entity
        // alone; only the other branch changes anything.
        if (world.field_9236) {
            return class_9062.field_47728;
        }
        // Any one of four cases refuses the insert with field_47731: the world is not a
        // class_3218, the position holds no StardaisBlockEntity, that entity already has a
        // gemstone, or the event is not active in that world.
        if (!(world instanceof class_3218 serverWorld)
                || !(world.method_8321(pos) instanceof StardaisBlockEntity stardais)
                || stardais.hasGemstone()
                || !LunarEventManager.isActive(serverWorld, event)) {
            return class_9062.field_47731;
        }

        // setGemstone is handed the stack before method_57008 takes one item from it.
        stardais.setGemstone(stack, event);
        stack.method_57008(1, player);
        return class_9062.field_47728;
    }

    // Right-click with an empty hand: the placed gemstone goes back to the player.
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only an empty method_6047() stack, at a StardaisBlockEntity that holds a gemstone, gets
        // past this check; every other case returns field_5811.
        if (!player.method_6047().method_7960()
                || !(world.method_8321(pos) instanceof StardaisBlockEntity stardais)
                || !stardais.hasGemstone()) {
            return class_1269.field_5811;
        }
        // takeGemstone runs only when world.field_9236 is false, and method_6122 puts its result
        // in hand field_5808.
        if (!world.field_9236) {
            player.method_6122(class_1268.field_5808, stardais.takeGemstone());
        }
        return class_1269.method_29236(world.field_9236);
    }

    /**
     * A LunarGemstoneItem supplies its own event. Failing that, ModItems.BLOOD_GEMSTONE maps to
     * BLOOD_MOON, and any other stack gives null, which method_55765 treats as no gemstone.
     */
    private static LunarEvent gemstoneEvent(class_1799 stack) {
        if (stack.method_7909() instanceof LunarGemstoneItem gemstone) {
            return gemstone.getEvent();
        }
        return stack.method_31574(ModItems.BLOOD_GEMSTONE) ? LunarEvent.BLOOD_MOON : null;
    }
}
