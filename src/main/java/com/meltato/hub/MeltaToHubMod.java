/*
 * Sets up the common side of the hub mod at startup: it registers items, the three network payload
 * types, provider loading, the catch and raid trackers and an optional chat bridge. It then routes
 * trainer-card action packets and player joins to TrainerCardService. Both the action receiver and
 * the join handler queue their work with the server's execute rather than running it inline.
 */
package com.meltato.hub;

import com.meltato.hub.item.HubItems;
import com.meltato.hub.network.HubInteractEligibilityPayload;
import com.meltato.hub.network.TrainerCardActionPayload;
import com.meltato.hub.network.TrainerCardPayload;
import com.meltato.hub.server.HubProviderRegistry;
import com.meltato.hub.server.TrainerCardCatchTracker;
import com.meltato.hub.server.TrainerCardRaidTracker;
import com.meltato.hub.server.TrainerCardService;

import java.lang.reflect.Method;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MeltaToHubMod implements ModInitializer {
    public static final String MOD_ID = "meltato_hub";
    /**
     * Shared logger named after MOD_ID, also used by the client-side registry for plugin load
     * warnings.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        HubItems.register();
        // The codecs for the one client-to-server payload and the two server-to-client payloads
        // are registered here, ahead of the global receiver added further down.
        PayloadTypeRegistry.playC2S().register(TrainerCardActionPayload.TYPE, TrainerCardActionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TrainerCardPayload.TYPE, TrainerCardPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HubInteractEligibilityPayload.TYPE, HubInteractEligibilityPayload.CODEC);
        HubProviderRegistry.loadProviders();
        TrainerCardCatchTracker.register();
        TrainerCardRaidTracker.register();
        registerStyledChatBridge();
        ServerPlayNetworking.registerGlobalReceiver(TrainerCardActionPayload.TYPE, (payload, context) ->
                context.server().execute(() -> TrainerCardService.handle(context.player(), payload)));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> TrainerCardService.refreshRuntimeCosmetics(handler.method_32311())));
    }

    private static void registerStyledChatBridge() {
        // The bridge is set up only when both placeholder-api and styledchat are loaded; otherwise
        // this returns without ever naming the bridge class.
        if (!FabricLoader.getInstance().isModLoaded("placeholder-api")
                || !FabricLoader.getInstance().isModLoaded("styledchat")) {
            return;
        }
        try {
            // The bridge is reached by name at this point only, so nothing in this class links to
            // it directly; LinkageError is caught along with reflective failures, so a bridge that
            // cannot link only logs a warning and startup continues.
            Class<?> bridgeClass = Class.forName("com.meltato.hub.server.HubStyledChatBridge");
            Method registerMethod = bridgeClass.getDeclaredMethod("register");
            registerMethod.setAccessible(true);
            // A null receiver means register must be static; setAccessible above lets it be
            // non-public.
            registerMethod.invoke(null);
        } catch (ReflectiveOperationException | LinkageError exception) {
            LOGGER.warn("Failed to register Styled Chat placeholders; chat cosmetics will be skipped.", exception);
        }
    }
}
