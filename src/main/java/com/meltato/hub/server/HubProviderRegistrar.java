package com.meltato.hub.server;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_3222;

/**
 * Handle passed to each entrypoint's registerMeltaToHub(Object). Every call forwards to the
 * shared registry, which ignores blank ids and null providers.
 */
public final class HubProviderRegistrar {
    public void registerCosmeticProvider(String sourceId, Function<class_3222, List<Map<String, Object>>> provider) {
        HubProviderRegistry.registerCosmeticProvider(sourceId, provider);
    }

    public void registerCardStatProvider(String sourceId, Function<class_3222, List<Map<String, Object>>> provider) {
        HubProviderRegistry.registerCardStatProvider(sourceId, provider);
    }

    public void registerPlayerInteractionProvider(
            String actionId,
            BiFunction<class_3222, class_3222, String> provider
    ) {
        HubProviderRegistry.registerPlayerInteractionProvider(actionId, provider);
    }
}
