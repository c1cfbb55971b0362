// Stand-in for Minecraft's LivingEntityRenderer (class_922), for the stand-in host: draws the model, then its feature layers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M model;
    protected final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, M model) {
        super(context);
        this.model = model;
    }

    @Override
    public M method_4038() {  // getModel
        return model;
    }

    public final boolean method_4046(class_3887<T, M> feature) {  // addFeature
        return features.add(feature);
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {  // render
        float age = entity.field_6012 + tickDelta;
        float headYaw = entity.method_36454() - yaw;
        float headPitch = entity.method_36455();
        // Limb swing stays zero and the overlay below stays the default, so there is no walk
        // animation or hurt flash as in Minecraft.
        model.method_2819(entity, 0, 0, age, headYaw, headPitch);
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - yaw));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -1.501F, 0.0F);
        model.method_2828(matrices, vertexConsumers.getBuffer(class_1921.method_23576(method_3931(entity))), light, class_4608.field_21444, -1);
        for (class_3887<T, M> feature : features) {
            feature.method_4199(matrices, vertexConsumers, light, entity, 0, 0, tickDelta, age, headYaw, headPitch);
        }
        matrices.method_22909();
    }
}
