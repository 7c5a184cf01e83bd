// Stand-in for Cobblemon's player extension functions: each player's party (six slots), PC and
// Pokédex, and whether a player can interact with another entity.
package com.cobblemon.mod.common.util;

import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

public final class PlayerExtensionsKt {
    private static final Map<UUID, Pokemon[]> PARTIES = new HashMap<>();
    private static final Map<UUID, List<Pokemon>> PCS = new HashMap<>();
    private static final Map<UUID, PokedexManager> POKEDEXES = new HashMap<>();

    private PlayerExtensionsKt() {
    }

    public static List<Pokemon> party(class_3222 player) {
        return Arrays.asList(PARTIES.computeIfAbsent(player.method_5667(), id -> new Pokemon[6]));
    }

    public static List<Pokemon> pc(class_3222 player) {
        return PCS.computeIfAbsent(player.method_5667(), id -> new ArrayList<>());
    }

    public static PokedexManager pokedex(class_3222 player) {
        return POKEDEXES.computeIfAbsent(player.method_5667(), id -> new PokedexManager());
    }

    /** Puts a new Pokémon in the first free party slot, or in the PC when the party is full. */
    public static void give(class_3222 player, Pokemon pokemon) {
        List<Pokemon> party = party(player);
        int free = party.indexOf(null);
        if (free >= 0) {
            party.set(free, pokemon);
        } else {
            pc(player).add(pokemon);
        }
    }

    public static boolean canInteractWith(class_1657 player, class_1297 target, float maxDistance) {
        return player.method_37908() == target.method_37908() && player.method_5858(target) <= (double) maxDistance * maxDistance;
    }
}
