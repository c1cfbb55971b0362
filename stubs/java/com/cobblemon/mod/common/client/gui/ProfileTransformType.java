// Stand-in for Cobblemon's ProfileTransformType.
package com.cobblemon.mod.common.client.gui;

public enum ProfileTransformType {
    PROFILE
}
