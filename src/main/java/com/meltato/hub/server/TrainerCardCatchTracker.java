/*
 * Records shiny Pokémon that players catch or hatch. register() subscribes both handlers to
 * Cobblemon's capture and post-hatch events. Both handlers pass the player and Pokémon to
 * recordShiny(), which stores the shiny and refreshes that player's runtime cosmetics after a
 * successful record.
 */
package com.meltato.hub.server;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public final class TrainerCardCatchTracker {
    private TrainerCardCatchTracker() {
    }

    public static void register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(TrainerCardCatchTracker::onPokemonCaptured);
        CobblemonEvents.HATCH_EGG_POST.subscribe(TrainerCardCatchTracker::onEggHatched);
    }

    private static void onPokemonCaptured(PokemonCapturedEvent event) {
        recordShiny(event == null ? null : event.getPlayer(), event == null ? null : event.getPokemon());
    }

    private static void onEggHatched(HatchEggEvent.Post event) {
        recordShiny(event == null ? null : event.getPlayer(), event == null ? null : event.getPokemon());
    }

    /**
     * Returns without doing anything on a null player, a null Pokémon or a non-shiny Pokémon. The
     * refresh runs only when recordCaughtShiny reports true.
     */
    private static void recordShiny(class_3222 player, Pokemon pokemon) {
        if (player == null || pokemon == null || !pokemon.getShiny()) {
            return;
        }
        if (TrainerCardStore.recordCaughtShiny(player, pokemon)) {
            TrainerCardService.refreshRuntimeCosmetics(player);
        }
    }
}
