/*
 * Block entity with no state or behaviour of its own, created with the ModBlockEntities.MAGILILY
 * type.
 */
package net.nortetia.mythicalmonstrosities.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class MagililyBlockEntity extends class_2586 {
    public MagililyBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.MAGILILY, pos, state);
    }
}
