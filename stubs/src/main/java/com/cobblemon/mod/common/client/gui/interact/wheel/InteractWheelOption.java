// Stand-in for Cobblemon's wheel option: icons, tooltip key, tint and press action.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minecraft.class_2960;

import org.joml.Vector3f;

public record InteractWheelOption(
        class_2960 getIconResource,
        class_2960 getSecondaryIconResource,
        boolean getEnabled,
        String getTooltipText,
        Function0<Vector3f> getColour,
        Function0<Unit> getOnPress
) {
}
