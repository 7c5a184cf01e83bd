package com.meltato.hubexample;

import com.meltato.hub.api.CosmeticSlots;
import com.meltato.hub.api.HubInteractionStates;
import com.meltato.hub.api.TrainerCardCosmetics;
import com.meltato.hub.server.HubProviderRegistrar;
import com.meltato.hub.server.TrainerCardService;
import com.cobblemon.mod.common.api.events.CobblemonEvents;

import java.util.List;
import java.util.Map;

/**
 * The example's meltato_hub entrypoint: a cosmetic provider with two badges, a card stat provider
 * and a player interaction provider, registered through the registrar the hub hands in. A first
 * shiny catch shows the catcher their card with the new badge.
 */
public final class ExampleHubPlugin {
    public void registerMeltaToHub(Object handle) {
        HubProviderRegistrar registrar = (HubProviderRegistrar) handle;
        registrar.registerCosmeticProvider("example", player -> List.of(
                Map.of("id", "example:badge/first_steps", "displayName", "First Steps", "slots", List.of(CosmeticSlots.TRAINER_CARD_BADGE),
                        "description", "Every trainer starts here.", "color", "#66D18F"),
                Map.of("id", "example:badge/shiny_hunter", "displayName", "Shiny Hunter", "slots", CosmeticSlots.TRAINER_CARD_BADGE,
                        "unlocked", TrainerCardCosmetics.shinyCaughtCount(player) > 0, "unlockHint", "Catch a shiny Pokemon.")
        ));
        registrar.registerCardStatProvider("example", player -> List.of(
                Map.of("label", "Shinies Caught", "value", TrainerCardCosmetics.shinyCaughtCount(player)),
                Map.of("label", "Card Title", "value", TrainerCardCosmetics.isEquipped(player, CosmeticSlots.TRAINER_CARD_TITLE, "")
                        ? "None" : TrainerCardCosmetics.equippedCosmeticId(player, CosmeticSlots.TRAINER_CARD_TITLE))
        ));
        // Trainers whose name starts with B have a challenge waiting for whoever looks at them.
        registrar.registerPlayerInteractionProvider("example_challenge", (viewer, target) ->
                target.method_7334().getName().startsWith("B") ? HubInteractionStates.ACCEPT_AVAILABLE : HubInteractionStates.HIDDEN);
        // Deferred to the next tick, after the hub has counted the catch.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> event.getPlayer().field_13995.execute(() -> {
            if (event.getPokemon().getShiny() && TrainerCardCosmetics.shinyCaughtCount(event.getPlayer()) == 1) {
                TrainerCardService.openSelf(event.getPlayer());
            }
        }));
    }
}
