/*
 * Builds the trainer card stats that the hub supplies itself, which collectStats puts ahead of any
 * provider stats. Up to two entries come out: a money balance read by reflection from the
 * cobbledollars mod, then the current party as species ids. Each entry is added only when its
 * lookup returns content, so the list may be empty, and both lookups return empty values for the
 * failures they catch instead of throwing.
 */
package com.meltato.hub.server;

import com.meltato.hub.network.TrainerCardPayload;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

final class HubNativeCardStats {
    private static final String COBBLEDOLLARS_MOD_ID = "cobbledollars";
    /**
     * The class is only resolved by name at call time, after the mod-loaded check has passed.
     */
    private static final String COBBLEDOLLARS_PLAYER_CLASS = "fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer";

    private HubNativeCardStats() {
    }

    static List<TrainerCardPayload.StatEntry> statsFor(class_3222 player) {
        List<TrainerCardPayload.StatEntry> stats = new ArrayList<>();

        String balance = cobbleDollarsBalance(player);
        if (!balance.isBlank()) {
            stats.add(new TrainerCardPayload.StatEntry(
                    "meltato_hub:stat/money",
                    "CobbleDollars",
                    "Money",
                    balance,
                    "minecraft:emerald",
                    List.of()
            ));
        }

        List<String> currentTeam = currentTeam(player);
        if (!currentTeam.isEmpty()) {
            // The team entry has fixed text as its value and no icon, and the species ids travel
            // in its data list.
            stats.add(new TrainerCardPayload.StatEntry(
                    "meltato_hub:stat/current_team",
                    "Cobblemon",
                    "Current Team",
                    "Current party",
                    "",
                    currentTeam
            ));
        }

        return stats;
    }

    private static String cobbleDollarsBalance(class_3222 player) {
        if (player == null || !FabricLoader.getInstance().isModLoaded(COBBLEDOLLARS_MOD_ID)) {
            return "";
        }
        try {
            Class<?> playerApi = Class.forName(COBBLEDOLLARS_PLAYER_CLASS);
            // If the player object is not an instance of that class, the result is empty and the
            // reflective getter is never invoked.
            if (!playerApi.isInstance(player)) {
                return "";
            }
            Method method = playerApi.getMethod("cobbleDollars$getCobbleDollars");
            Object value = method.invoke(player);
            if (value instanceof BigInteger balance) {
                // A BigInteger balance gets US digit grouping, so 1234567 shows as "1,234,567".
                // Any other non-null type falls back to its toString.
                return NumberFormat.getIntegerInstance(Locale.US).format(balance);
            }
            return value == null ? "" : String.valueOf(value);
        } catch (ReflectiveOperationException ignored) {
            return "";
        }
    }

    private static List<String> currentTeam(class_3222 player) {
        if (player == null) {
            return List.of();
        }
        try {
            List<String> species = new ArrayList<>();
            // Null entries and species without an identifier are skipped. The size check follows
            // each kept id, so at most six ids are returned.
            for (Pokemon pokemon : PlayerExtensionsKt.party(player)) {
                if (pokemon == null || pokemon.getSpecies() == null || pokemon.getSpecies().getResourceIdentifier() == null) {
                    continue;
                }
                String id = pokemon.getSpecies().getResourceIdentifier().toString();
                if (!id.isBlank()) {
                    species.add(id);
                }
                if (species.size() >= 6) {
                    break;
                }
            }
            return species;
        } catch (RuntimeException ignored) {
            return List.of();
        }
    }
}
