// Stand-in for Cobblemon's PosableState: what a posed model remembers between frames (aspects, model, pose, age, locators).
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.cobblemon.mod.common.entity.PoseType;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PosableState {
    private Set<String> currentAspects = Set.of();
    private PosableModel currentModel;
    private PoseType currentPose = PoseType.STAND;
    private int age;
    private float partialTicks;
    private final Map<String, MatrixWrapper> locatorStates = new HashMap<>();

    public Set<String> getCurrentAspects() {
        return currentAspects;
    }

    public void setCurrentAspects(Set<String> aspects) {
        currentAspects = aspects;
    }

    public PosableModel getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(PosableModel model) {
        currentModel = model;
    }

    public PoseType getCurrentPose() {
        return currentPose;
    }

    /**
     * The given type is stored as is, while Cobblemon's picks the first pose of the current model
     * that suits that type.
     */
    public void setPoseToFirstSuitable(PoseType pose) {
        currentPose = pose;
    }

    public void updateAge(int value) {
        age = value;
    }

    public void updatePartialTicks(float value) {
        partialTicks = value;
    }

    public float getAnimationSeconds() {
        return (age + partialTicks) / 20.0F;
    }

    public Map<String, MatrixWrapper> getLocatorStates() {
        return locatorStates;
    }
}
