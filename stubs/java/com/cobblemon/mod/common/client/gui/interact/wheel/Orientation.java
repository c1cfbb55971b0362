// Stand-in for Cobblemon's interact wheel Orientation: the eight places around the wheel.
package com.cobblemon.mod.common.client.gui.interact.wheel;

public enum Orientation {
    NORTH, NORTHEAST, EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST, NORTHWEST
}
