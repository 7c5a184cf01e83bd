// Stand-in for Cobblemon's per-species Pokédex record.
package com.cobblemon.mod.common.api.pokedex;

public class SpeciesDexRecord {
    private PokedexEntryProgress progress = PokedexEntryProgress.NONE;

    public boolean hasAtLeast(PokedexEntryProgress level) {
        return progress.compareTo(level) >= 0;
    }

    public void reach(PokedexEntryProgress level) {
        if (!hasAtLeast(level)) {
            progress = level;
        }
    }
}
