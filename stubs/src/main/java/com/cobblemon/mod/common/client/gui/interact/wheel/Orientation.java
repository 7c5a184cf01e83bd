// Stand-in for Cobblemon's wheel orientations.
package com.cobblemon.mod.common.client.gui.interact.wheel;

public enum Orientation {
    NORTH,
    NORTHEAST,
    EAST,
    SOUTHEAST,
    SOUTH,
    SOUTHWEST,
    WEST,
    NORTHWEST
}
