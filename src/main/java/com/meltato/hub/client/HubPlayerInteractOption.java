/*
 * Describes one player interact option and fills in defaults, so every stored option has a
 * visibility test, a press handler and an accept tooltip.
 */
package com.meltato.hub.client;

import com.meltato.hub.api.HubInteractionStates;
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2960;

public record HubPlayerInteractOption(
        String id,
        String tooltipKey,
        String acceptTooltipKey,
        class_2960 icon,
        int color,
        Function<PlayerInteractOptionsPacket, Boolean> visible,
        BiConsumer<PlayerInteractOptionsPacket, String> onPress
) {
    public HubPlayerInteractOption(String id,
                                   String tooltipKey,
                                   class_2960 icon,
                                   Function<PlayerInteractOptionsPacket, Boolean> visible,
                                   Consumer<PlayerInteractOptionsPacket> onPress) {
        // Adapts a single-argument handler by dropping the state string; the color defaults to -1.
        this(id, tooltipKey, tooltipKey, icon, -1, visible, onPress == null ? null : (packet, state) -> onPress.accept(packet));
    }

    /**
     * A null visible test becomes always-true and a null onPress becomes a no-op, so callers can
     * invoke both without null checks.
     */
    public HubPlayerInteractOption {
        if (acceptTooltipKey == null || acceptTooltipKey.isBlank()) {
            acceptTooltipKey = tooltipKey;
        }
        if (visible == null) {
            visible = packet -> true;
        }
        if (onPress == null) {
            onPress = (packet, state) -> {
            };
        }
    }

    /**
     * Only ACCEPT_AVAILABLE selects the accept key; hidden, challenge or any other value returns
     * tooltipKey.
     */
    public String tooltipKey(String state) {
        if (HubInteractionStates.ACCEPT_AVAILABLE.equals(state)) {
            return acceptTooltipKey;
        }
        return tooltipKey;
    }
}
