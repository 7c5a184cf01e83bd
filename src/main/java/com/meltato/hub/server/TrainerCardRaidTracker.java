/*
 * Subscribes to the raid-end event of the optional cobblemonraiddens mod and records Trainer Card
 * unlocks for the player on each won raid. register looks the event up by reflection and hands it
 * onRaidEnd as a Consumer. onRaidEnd then reads the win flag, player, boss and Pokémon by calling
 * no-argument methods by name. A tier unlock "raid:<tier>" is added whenever a tier is found, and
 * a species unlock "raid:<tier>:<species>" only when both the tier and the species are known.
 * Reflection failures are logged, as warnings at registration and at debug level per event, and
 * none of them propagates.
 */
package com.meltato.hub.server;

import com.meltato.hub.MeltaToHubMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public final class TrainerCardRaidTracker {
    private TrainerCardRaidTracker() {
    }

    /**
     * Returns before any reflective lookup when the mod id is not loaded, so the optional classes
     * are never requested.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register() {
        if (!FabricLoader.getInstance().isModLoaded("cobblemonraiddens")) {
            return;
        }

        // Raid Dens is an optional dependency, so its event bus is reached through reflection.
        try {
            Class<?> eventsClass = Class.forName("com.necro.raid.dens.common.events.RaidEvents");
            Field raidEndField = eventsClass.getField("RAID_END");
            // getField finds only public fields, and get(null) requires RAID_END to be static.
            Object observable = raidEndField.get(null);
            // The lookup needs a public subscribe method whose single parameter is declared
            // exactly as Consumer.
            Method subscribe = observable.getClass().getMethod("subscribe", Consumer.class);
            // The cast makes the method reference accept any event object, since the event type is
            // unknown at compile time.
            subscribe.invoke(observable, (Consumer<Object>) TrainerCardRaidTracker::onRaidEnd);
        } catch (ReflectiveOperationException | LinkageError exception) {
            MeltaToHubMod.LOGGER.warn("Failed to register Trainer Card raid unlock tracker.", exception);
        }
    }

    private static void onRaidEnd(Object event) {
        try {
            // booleanMethod yields false for a null or non-Boolean result, so only an explicit
            // true win continues.
            if (!booleanMethod(event, "isWin")) {
                return;
            }

            Object playerObject = method(event, "player");
            // The pattern test also rejects null, so events without a class_3222 player record
            // nothing.
            if (!(playerObject instanceof class_3222 player)) {
                return;
            }

            // Example: getTier returning a value whose string is "TIER_THREE" gives "tier_three"
            // and the unlock "raid:tier_three".
            String tier = raidTier(method(event, "raidBoss"));
            if (!tier.isBlank()) {
                TrainerCardStore.addUnlock(player, "raid:" + tier);
            }

            String species = speciesKey(method(event, "pokemon"));
            // A blank tier suppresses this unlock even when the species is known, e.g.
            // "raid:tier_five:calyrex_ice" needs both parts.
            if (!tier.isBlank() && !species.isBlank()) {
                TrainerCardStore.addUnlock(player, "raid:" + tier + ":" + species);
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            MeltaToHubMod.LOGGER.debug("Failed to record Trainer Card raid unlock.", exception);
        }
    }

    private static String raidTier(Object raidBoss) throws ReflectiveOperationException {
        if (raidBoss == null) {
            return "";
        }

        Object tier = raidBoss.getClass().getMethod("getTier").invoke(raidBoss);
        if (tier == null) {
            return "";
        }

        // The value is trimmed and upper-cased before matching, so " tier_two " also maps to
        // "tier_two". Unmatched names go to normalizeTierKey untrimmed.
        return switch (String.valueOf(tier).trim().toUpperCase(Locale.ROOT)) {
            case "TIER_ONE" -> "tier_one";
            case "TIER_TWO" -> "tier_two";
            case "TIER_THREE" -> "tier_three";
            case "TIER_FOUR" -> "tier_four";
            case "TIER_FIVE" -> "tier_five";
            case "TIER_SIX" -> "tier_six";
            case "TIER_SEVEN" -> "tier_seven";
            default -> TrainerCardUnlocks.normalizeTierKey(String.valueOf(tier));
        };
    }

    /**
     * A null Pokémon, species or identifier yields a blank or normalized-empty key, which
     * suppresses the species unlock in onRaidEnd.
     */
    private static String speciesKey(Object pokemon) throws ReflectiveOperationException {
        if (pokemon == null) {
            return "";
        }

        Object species = pokemon.getClass().getMethod("getSpecies").invoke(pokemon);
        if (species == null) {
            return "";
        }

        Object id = species.getClass().getMethod("getResourceIdentifier").invoke(species);
        String key = TrainerCardUnlocks.normalizeSpeciesKey(id == null ? "" : String.valueOf(id));
        Set<String> aspects = aspects(pokemon);
        // Calyrex riders are told apart by their aspects rather than by species id.
        if ("calyrex".equals(key)) {
            // The ice test runs first, so a Calyrex with aspects matching both substrings becomes
            // "calyrex_ice".
            if (aspects.stream().anyMatch(aspect -> aspect.contains("ice"))) {
                return "calyrex_ice";
            }
            if (aspects.stream().anyMatch(aspect -> aspect.contains("shadow"))) {
                return "calyrex_shadow";
            }
        }

        return key;
    }

    /**
     * Returns an empty set when getAspects is missing or returns a non-Set, which leaves a Calyrex
     * with its plain key.
     */
    private static Set<String> aspects(Object pokemon) {
        try {
            Object aspects = pokemon.getClass().getMethod("getAspects").invoke(pokemon);
            if (aspects instanceof Set<?> set) {
                return (Set<String>) set;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return Set.of();
    }

    private static boolean booleanMethod(Object target, String method) throws ReflectiveOperationException {
        Object value = method(target, method);
        return value instanceof Boolean bool && bool;
    }

    /**
     * A null target returns null instead of throwing, so lookups on absent event parts fall
     * through to the null checks of the callers.
     */
    private static Object method(Object target, String method) throws ReflectiveOperationException {
        if (target == null) {
            return null;
        }
        return target.getClass().getMethod(method).invoke(target);
    }
}
