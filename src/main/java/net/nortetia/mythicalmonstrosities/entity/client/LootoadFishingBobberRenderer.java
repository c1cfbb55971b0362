/*
 * Draws each bobber as a single textured quad flat at z 0, turned about field_40716 by 180 minus
 * the entity's method_36454. The texture is fishing_hook from the default namespace, drawn in
 * opaque white with overlay field_21444 and the light passed in.
 */
package net.nortetia.mythicalmonstrosities.entity.client;

import net.nortetia.mythicalmonstrosities.entity.custom.LootoadFishingBobberEntity;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Matrix4f;

// Draws the Lootoad's bobber as the vanilla fishing hook: one half-block quad turned to face along the bobber's yaw.
public class LootoadFishingBobberRenderer extends class_897<LootoadFishingBobberEntity> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/fishing_hook.png");
    /**
     * With 0.25 the quad spans x from -0.25 to 0.25 and y from 0 to 0.5.
     */
    private static final float HALF_SIZE = 0.25F;

    public LootoadFishingBobberRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public void method_3936(LootoadFishingBobberEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // The matching pop comes before super.method_3936, so the turn applies only to this quad.
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - entity.method_36454()));
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23576(TEXTURE));
        // The corners run bottom-left, bottom-right, top-right, top-left. The v coordinate is 1 at
        // y 0 and 0 at the top, so the image's top row lands on the quad's upper edge.
        vertex(buffer, matrices, matrix, -HALF_SIZE, 0.0F, 0.0F, 1.0F, light);
        vertex(buffer, matrices, matrix, HALF_SIZE, 0.0F, 1.0F, 1.0F, light);
        vertex(buffer, matrices, matrix, HALF_SIZE, HALF_SIZE * 2.0F, 1.0F, 0.0F, light);
        vertex(buffer, matrices, matrix, -HALF_SIZE, HALF_SIZE * 2.0F, 0.0F, 0.0F, light);
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    private static void vertex(class_4588 buffer, class_4587 matrices, Matrix4f matrix, float x, float y, float u, float v, int light) {
        // Every vertex gets the same color, overlay and light; only position and uv differ between
        // the four calls. The last call passes 0, 1, 0 together with the current pose entry.
        buffer.method_22918(matrix, x, y, 0.0F).method_1336(255, 255, 255, 255).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(matrices.method_23760(), 0.0F, 1.0F, 0.0F);
    }

    @Override
    public class_2960 method_3931(LootoadFishingBobberEntity entity) {
        return TEXTURE;
    }
}
