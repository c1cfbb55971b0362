// Stand-in for Cobblemon's PoseType: the poses a model can take.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    STAND, WALK, PROFILE
}
