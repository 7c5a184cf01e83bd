// Stand-in for Cobblemon's Pokédex progress levels.
package com.cobblemon.mod.common.api.pokedex;

public enum PokedexEntryProgress {
    NONE,
    ENCOUNTERED,
    CAUGHT
}
