/*
 * Defines the Magilily as a class_2237 subclass: its codec rebuilds it from its settings, and
 * method_10123 creates a new MagililyBlockEntity for each position and state.
 */
package net.nortetia.mythicalmonstrosities.block.custom;

import com.mojang.serialization.MapCodec;

import net.nortetia.mythicalmonstrosities.block.entity.MagililyBlockEntity;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

// The Magilily is drawn by its block entity's model.
public class MagililyBlock extends class_2237 {
    /**
     * method_53969 returns this codec, which is built from the one-argument constructor.
     */
    public static final MapCodec<MagililyBlock> CODEC = method_54094(MagililyBlock::new);

    public MagililyBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MagililyBlockEntity(pos, state);
    }
}
