/*
 * Client entry point: loads the hub plugins and hooks the two server payloads. It offers two ways
 * to open the hub screen: a /hub client command and a key binding polled at the end of each client
 * tick.
 */
package com.meltato.hub.client;

import com.meltato.hub.network.HubInteractEligibilityPayload;
import com.meltato.hub.network.TrainerCardPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class MeltaToHubClient implements ClientModInitializer {
    /**
     * Defaults to H under the meltato category, and is registered with KeyBindingHelper below.
     */
    private static final class_304 OPEN_HUB_KEY = new class_304(
            "key.meltato_hub.open_gui",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            "key.categories.meltato"
    );

    @Override
    public void onInitializeClient() {
        HubClientRegistry.loadClientPlugins();
        // Trainer card payloads reach TrainerCardScreen through the client's execute, while
        // eligibility payloads go straight into the registry, whose methods are synchronized.
        ClientPlayNetworking.registerGlobalReceiver(TrainerCardPayload.TYPE,
                (payload, context) -> context.client().execute(() -> TrainerCardScreen.receivePayload(payload)));
        ClientPlayNetworking.registerGlobalReceiver(HubInteractEligibilityPayload.TYPE,
                (payload, context) -> HubClientRegistry.updatePlayerInteractStates(payload.targetId(), payload.states()));
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("hub").executes(context -> {
                    // Opening is queued with execute rather than done inside the command callback,
                    // and the command reports 1 either way.
                    class_310.method_1551().execute(MeltaToHubClient::openHub);
                    return 1;
                })));
        KeyBindingHelper.registerKeyBinding(OPEN_HUB_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // While field_1755 is non-null, the loop calls method_1436 until it returns false and
            // opens nothing.
            if (client.field_1755 != null) {
                while (OPEN_HUB_KEY.method_1436()) {
                    // Keep the keybind from reopening the hub repeatedly while another screen is visible.
                }
                return;
            }
            // Each true result opens a fresh HubScreen, so two results in one tick call openHub
            // twice.
            while (OPEN_HUB_KEY.method_1436()) {
                openHub();
            }
        });
    }

    public static void openHub() {
        class_310.method_1551().method_1507(new HubScreen());
    }
}
