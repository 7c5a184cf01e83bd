/*
 * Casts the handle the hub passes in to HubClientRegistrar and registers one hub module and two
 * wheel options. The module's action closes the open screen and posts a local chat line. The wave
 * option shows only when the target's options packet offers trading. The challenge option passes
 * every packet, and its handler is given a state.
 */
package com.meltato.hubexample;

import com.meltato.hub.client.HubClientRegistrar;
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * The example's meltato_hub_client entrypoint: a hub module and two wheel options, one in each
 * registration form.
 */
public final class ExampleHubClientPlugin {
    public void registerMeltaToHub(Object handle) {
        HubClientRegistrar registrar = (HubClientRegistrar) handle;
        registrar.registerModule("example_news", "Server News", "Read what changed on the server this week.", "minecraft:paper", () -> {
            // setScreen(null) closes the screen the module button was pressed on.
            class_310.method_1551().method_1507(null);
            chat("Server News: the example plugin is installed.");
        });
        // No provider answers for this id, so its own check decides: only within trade range.
        registrar.registerPlayerInteractOption("example_wave", "meltato_hub_example.ui.interact.wave", icon("wave"),
                packet -> packet.getOptions().contains(PlayerInteractOptionsPacket.Option.TRADE),
                packet -> chat("You waved at " + packet.getTargetId() + "."));
        // Shares its id with the interaction provider in ExampleHubPlugin, which answers for it;
        // 0xFF8000 is an orange tint.
        registrar.registerPlayerInteractOption("example_challenge", "meltato_hub_example.ui.interact.challenge",
                "meltato_hub_example.ui.interact.challenge_accept", icon("challenge"), 0xFF8000,
                packet -> true, (packet, state) -> chat("Challenge pressed with state " + state + "."));
    }

    private static class_2960 icon(String name) {
        return class_2960.method_60655("meltato_hub_example", "textures/gui/interact/" + name + ".png");
    }

    /**
     * Shows the text in this client's own chat only; nothing is sent to the server.
     */
    private static void chat(String message) {
        class_310.method_1551().field_1705.method_1743().method_1812(class_2561.method_43470(message));
    }
}
