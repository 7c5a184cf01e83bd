/*
 * Mixin accessor interface. Any InteractWheelGUI instance can be cast to it to reach the wheel's
 * options multimap and add entries to it.
 */
package com.meltato.hub.mixin.client;

import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGUI;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;
import com.google.common.collect.Multimap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = InteractWheelGUI.class, remap = false)
public interface InteractWheelGUIAccessor {
    /**
     * With remap off, the field is looked up by the name options exactly as written, with no
     * mapping applied.
     */
    @Accessor(value = "options", remap = false)
    Multimap<Orientation, InteractWheelOption> meltatoHub$getOptions();
}
