// Stand-in for Fabric API's KeyBindingHelper: a stand-in key binding counts presses from its creation, so
// registering hands it back.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        return binding;
    }
}
