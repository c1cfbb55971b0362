/*
 * Registers two block entity types in class_7923.field_41181 under the faismythicalmonstrosities
 * namespace: stardais, shared by the three Stardais blocks, and magilily for ModBlocks.MAGILILY.
 * Registration runs in the static initializers, so calling register() is enough to perform it.
 */
package net.nortetia.mythicalmonstrosities.block.entity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.nortetia.mythicalmonstrosities.block.ModBlocks;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModBlockEntities {
    /**
     * The StardaisBlockEntity and MagililyBlockEntity constructors read these fields, so this
     * class must be initialized before either entity is built.
     */
    public static final class_2591<StardaisBlockEntity> STARDAIS = class_2378.method_10230(
        class_7923.field_41181,
        class_2960.method_60655("faismythicalmonstrosities", "stardais"),
        FabricBlockEntityTypeBuilder.create(
            StardaisBlockEntity::new,
            ModBlocks.STARDAIS_AURELIA,
            ModBlocks.STARDAIS_LUMINARA,
            ModBlocks.STARDAIS_NOCTURNA
        ).build()
    );

    public static final class_2591<MagililyBlockEntity> MAGILILY = class_2378.method_10230(
        class_7923.field_41181,
        class_2960.method_60655("faismythicalmonstrosities", "magilily"),
        FabricBlockEntityTypeBuilder.create(MagililyBlockEntity::new, ModBlocks.MAGILILY).build()
    );

    private ModBlockEntities() {
    }

    // Registration happens in the static initializers; calling this loads the class.
    public static void register() {
    }
}
