// Stand-in for Cobblemon's BlockEntityModel: a posable model for a block entity, with the scale and lift its poser file gives.
package com.cobblemon.mod.common.client.render.models.blockbench.blockentity;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import java.util.Map;
import org.joml.Vector3f;

public class BlockEntityModel extends PosableModel {
    private final float maxScale;
    private final float yTranslation;

    public BlockEntityModel(String name, Bone rootPart, Map<String, Vector3f> locators, float maxScale, float yTranslation) {
        super(name, rootPart, locators);
        this.maxScale = maxScale;
        this.yTranslation = yTranslation;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getYTranslation() {
        return yTranslation;
    }
}
