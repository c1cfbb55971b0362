/*
 * Builds each of the mod's entity types and registers it as a static final field while the class
 * initializes; the no-argument register() only forces that load. Every builder goes through the
 * private register, which makes the id from MOD_ID and the name, passes the id's string form to
 * method_5905, and registers the result under that same id in class_7923.field_41177. Both types
 * come from their constructors with class_1311.field_17715 and differ only in the builder calls
 * chained on.
 */
package net.nortetia.mythicalmonstrosities.entity;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.entity.custom.HarpyFeatherProjectileEntity;
import net.nortetia.mythicalmonstrosities.entity.custom.LootoadFishingBobberEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModEntities {
    public static final class_1299<HarpyFeatherProjectileEntity> HARPY_FEATHER_PROJECTILE = register(
        "harpy_feather_projectile",
        class_1299.class_1300.<HarpyFeatherProjectileEntity>method_5903(HarpyFeatherProjectileEntity::new, class_1311.field_17715)
            .method_17687(0.5F, 0.5F)
            .method_27299(4)
            .method_27300(20)
    );

    // Transient: the bobber only lives while its Lootoad fishes, so it is never saved.
    public static final class_1299<LootoadFishingBobberEntity> LOOTOAD_FISHING_BOBBER = register(
        "lootoad_fishing_bobber",
        class_1299.class_1300.<LootoadFishingBobberEntity>method_5903(LootoadFishingBobberEntity::new, class_1311.field_17715)
            .method_5904()
            .method_17687(0.25F, 0.25F)
            .method_27299(4)
            .method_27300(5)
    );

    private ModEntities() {
    }

    /**
     * For the name harpy_feather_projectile, the id uses the mod's namespace and that path, and
     * method_5905 receives the same id as a string, so the build and the registry entry cannot
     * disagree.
     */
    private static <T extends class_1297> class_1299<T> register(String name, class_1299.class_1300<T> builder) {
        class_2960 id = class_2960.method_60655(FaisMythicalMonstrosities.MOD_ID, name);
        return class_2378.method_10230(class_7923.field_41177, id, builder.method_5905(id.toString()));
    }

    // Registration happens in the static initializers; calling this loads the class.
    public static void register() {
    }
}
