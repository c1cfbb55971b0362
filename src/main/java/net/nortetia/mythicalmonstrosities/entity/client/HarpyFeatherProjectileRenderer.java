/*
 * Renders a HarpyFeatherProjectileEntity by drawing a ModItems.HARPY_FEATHER stack through the
 * context's item renderer, turned by the entity's two angles, and then lets the base class draw.
 * method_3931 reports a fixed texture path under the mod's textures/item folder.
 */
package net.nortetia.mythicalmonstrosities.entity.client;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.entity.custom.HarpyFeatherProjectileEntity;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

// Draws the thrown feather as the Harpy feather item, pointing along its flight.
public class HarpyFeatherProjectileRenderer extends class_897<HarpyFeatherProjectileEntity> {
    private static final class_2960 TEXTURE = class_2960.method_60655(FaisMythicalMonstrosities.MOD_ID, "textures/item/harpy_feather.png");

    private final class_918 itemRenderer;
    /**
     * Built once per renderer and reused for every feather drawn.
     */
    private final class_1799 featherStack = new class_1799(ModItems.HARPY_FEATHER);

    public HarpyFeatherProjectileRenderer(class_5617.class_5618 context) {
        super(context);
        this.itemRenderer = context.method_32168();
    }

    @Override
    public void method_3936(HarpyFeatherProjectileEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // The push here and the pop after the item is drawn keep both rotations out of
        // super.method_3936 and out of anything rendered later.
        matrices.method_22903();
        // The first turn is method_36454() minus 90 and the second is method_36455() minus 45, so
        // angles of 90 and 45 give no turn at all.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(entity.method_36454() - 90.0F));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(entity.method_36455() - 45.0F));
        this.itemRenderer.method_23178(this.featherStack, class_811.field_4318, light, class_4608.field_21444, matrices, vertexConsumers, entity.method_37908(), entity.method_5628());
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    @Override
    public class_2960 method_3931(HarpyFeatherProjectileEntity entity) {
        return TEXTURE;
    }
}
