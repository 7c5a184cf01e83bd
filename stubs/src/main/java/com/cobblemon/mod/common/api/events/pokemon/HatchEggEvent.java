// Stand-in for Cobblemon's egg hatch events (the Post event, after the Pokémon exists).
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public final class HatchEggEvent {
    private HatchEggEvent() {
    }

    public record Post(class_3222 getPlayer, Pokemon getPokemon) {
    }
}
