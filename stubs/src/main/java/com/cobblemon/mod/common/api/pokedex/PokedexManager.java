// Stand-in for Cobblemon's PokedexManager: a player's records by species.
package com.cobblemon.mod.common.api.pokedex;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

public class PokedexManager {
    private final Map<class_2960, SpeciesDexRecord> speciesRecords = new HashMap<>();

    public Map<class_2960, SpeciesDexRecord> getSpeciesRecords() {
        return speciesRecords;
    }
}
