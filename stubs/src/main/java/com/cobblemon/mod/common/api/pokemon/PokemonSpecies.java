// Stand-in for Cobblemon's species registry: the species the game has met so far.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PokemonSpecies {
    private static final Map<String, Species> SPECIES = new LinkedHashMap<>();

    private PokemonSpecies() {
    }

    public static Species getByName(String name) {
        return SPECIES.computeIfAbsent(name.toLowerCase(Locale.ROOT), Species::new);
    }

    public static List<Species> getImplemented() {
        return new ArrayList<>(SPECIES.values());
    }
}
