// Stand-in for Cobblemon's event hub: the capture and hatch events.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/**
 * Only two events here; Cobblemon's class offers many more.
 */
public final class CobblemonEvents {
    public static final EventObservable<PokemonCapturedEvent> POKEMON_CAPTURED = new EventObservable<>();
    public static final EventObservable<HatchEggEvent.Post> HATCH_EGG_POST = new EventObservable<>();

    private CobblemonEvents() {
    }
}
