/*
 * Gives client plugins a small registration surface. Each method passes its arguments unchanged to
 * HubClientRegistry, which drops entries with a null or blank id and, for interact options, a null
 * icon.
 */
package com.meltato.hub.client;

import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2960;

/**
 * Handed to plugin entrypoints through registerMeltaToHub(Object). Every call forwards to
 * HubClientRegistry, where the first registration of an id wins and later duplicates are silently
 * ignored.
 */
public final class HubClientRegistrar {
    /**
     * No checks happen here; a null openAction is stored as is in the HubModule record.
     */
    public void registerModule(String id, String title, String description, String iconItemId, Runnable openAction) {
        HubClientRegistry.registerModule(new HubModule(id, title, description, iconItemId, openAction));
    }

    /**
     * Single-action form: the option gets color -1, reuses tooltipKey for the accept state and
     * calls onPress without the state string.
     */
    public void registerPlayerInteractOption(String id,
                                             String tooltipKey,
                                             class_2960 icon,
                                             Function<PlayerInteractOptionsPacket, Boolean> visible,
                                             Consumer<PlayerInteractOptionsPacket> onPress) {
        HubClientRegistry.registerPlayerInteractOption(id, tooltipKey, icon, visible, onPress);
    }

    /**
     * State-aware form: onPress also receives the target's state string, and tooltipKey(state)
     * returns acceptTooltipKey when that state is ACCEPT_AVAILABLE; a blank acceptTooltipKey falls
     * back to tooltipKey.
     */
    public void registerPlayerInteractOption(String id,
                                             String tooltipKey,
                                             String acceptTooltipKey,
                                             class_2960 icon,
                                             int color,
                                             Function<PlayerInteractOptionsPacket, Boolean> visible,
                                             BiConsumer<PlayerInteractOptionsPacket, String> onPress) {
        HubClientRegistry.registerPlayerInteractOption(id, tooltipKey, acceptTooltipKey, icon, color, visible, onPress);
    }
}
