/*
 * Stores each player's trainer card, keyed by UUID string: equipped cosmetics per slot, a
 * nickname, unlock keys, caught shiny Pokémon UUIDs, hidden public stat ids and a starter-grant
 * flag. Every public method calls load() before touching data and reaches the player's record
 * through getOrCreate, which adds missing records and repairs them. Methods that change data then
 * call save() to write the whole map. The static cards map and the loaded and loadFailed flags are
 * shared by all of them.
 */
package com.meltato.hub.server;

import com.meltato.hub.MeltaToHubMod;
import com.meltato.hub.network.TrainerCardPayload;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Keeps every player's card in one JSON file under the config directory. The file is read lazily
 * once, then rewritten in full on each change. A file that cannot be read is left untouched, and
 * changes stay in memory until the next start. Public methods synchronize on the class, and the
 * private helpers assume that lock is held.
 */
public final class TrainerCardStore {
    private static final String CONFIG_SUBDIR = "meltato_hub";
    private static final String CONFIG_FILE = "trainer_cards.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Replaced as a whole by load(). Its insertion-ordered map keeps players in the order they
     * were first stored, so the JSON file keeps that order too.
     */
    private static CardsJson cards = new CardsJson();
    private static boolean loaded = false;
    /**
     * Never reset once set, and loaded is never cleared either, so a failed read is not retried
     * while the process runs.
     */
    private static boolean loadFailed = false;

    private TrainerCardStore() {
    }

    /**
     * Returns a copy, so callers can change it without touching stored data. A non-blank nickname
     * is added under the "NICKNAME" key, and in the copy it replaces any equipped slot that has
     * that name.
     */
    public static synchronized Map<String, String> equipped(class_3222 player) {
        load();
        PlayerCard card = getOrCreate(player);
        Map<String, String> equipped = new LinkedHashMap<>(card.equipped);
        if (!card.nickname.isBlank()) {
            equipped.put("NICKNAME", card.nickname);
        }
        return equipped;
    }

    public static synchronized String nickname(class_3222 player) {
        load();
        return getOrCreate(player).nickname;
    }

    /**
     * Null becomes an empty nickname, which equipped() then leaves out. The file is rewritten even
     * when the value did not change.
     */
    public static synchronized void setNickname(class_3222 player, String nickname) {
        load();
        PlayerCard card = getOrCreate(player);
        card.nickname = sanitizeNickname(nickname);
        save();
    }

    /**
     * A null or blank id clears the slot. The slot name is stored as given, with no check.
     */
    public static synchronized void setEquipped(class_3222 player, String slot, String cosmeticId) {
        load();
        PlayerCard card = getOrCreate(player);
        if (cosmeticId == null || cosmeticId.isBlank()) {
            card.equipped.remove(slot);
        } else {
            card.equipped.put(slot, cosmeticId);
        }
        save();
    }

    /**
     * Keys are compared after trimming and lowercasing, so " Gold " matches a stored "gold".
     */
    public static synchronized boolean hasUnlock(class_3222 player, String unlockKey) {
        if (unlockKey == null || unlockKey.isBlank()) {
            return false;
        }
        load();
        return getOrCreate(player).unlockKeys.contains(normalizeUnlockKey(unlockKey));
    }

    public static synchronized void addUnlock(class_3222 player, String unlockKey) {
        if (unlockKey == null || unlockKey.isBlank()) {
            return;
        }
        load();
        PlayerCard card = getOrCreate(player);
        // Set.add returns false for a key already held, which skips a write that would change
        // nothing.
        if (card.unlockKeys.add(normalizeUnlockKey(unlockKey))) {
            save();
        }
    }

    public static synchronized boolean hasStarterCardGrant(class_3222 player) {
        load();
        return getOrCreate(player).starterCardGranted;
    }

    public static synchronized void markStarterCardGranted(class_3222 player) {
        load();
        PlayerCard card = getOrCreate(player);
        if (!card.starterCardGranted) {
            card.starterCardGranted = true;
            save();
        }
    }

    /**
     * Shinies are counted by Pokémon UUID, so recording the same Pokémon twice counts once.
     * Returns true only on the first record of that UUID.
     */
    public static synchronized boolean recordCaughtShiny(class_3222 player, Pokemon pokemon) {
        if (player == null || pokemon == null || !pokemon.getShiny()) {
            return false;
        }
        // A missing UUID turns into an empty id, which is rejected just below.
        String pokemonId = pokemon.getUuid() == null ? "" : pokemon.getUuid().toString();
        if (pokemonId.isBlank()) {
            return false;
        }
        load();
        PlayerCard card = getOrCreate(player);
        boolean added = card.shinyCaughtPokemonIds.add(pokemonId);
        if (added) {
            save();
        }
        return added;
    }

    public static synchronized int shinyCaughtCount(class_3222 player) {
        load();
        return getOrCreate(player).shinyCaughtPokemonIds.size();
    }

    /**
     * Stats are visible unless their id is in the hidden set. The result keeps the order of the
     * stats passed in, and null or blank ids are skipped.
     */
    public static synchronized Map<String, Boolean> publicStatVisibility(class_3222 player, Collection<TrainerCardPayload.StatEntry> stats) {
        load();
        PlayerCard card = getOrCreate(player);
        Map<String, Boolean> visibility = new LinkedHashMap<>();
        if (stats == null) {
            return visibility;
        }
        for (TrainerCardPayload.StatEntry stat : stats) {
            if (stat == null || stat.id().isBlank()) {
                continue;
            }
            visibility.put(stat.id(), !card.hiddenPublicStats.contains(stat.id()));
        }
        return visibility;
    }

    public static synchronized boolean isPublicStatVisible(class_3222 player, String statId) {
        load();
        // A null or blank id reads as not visible.
        if (statId == null || statId.isBlank()) {
            return false;
        }
        return !getOrCreate(player).hiddenPublicStats.contains(statId);
    }

    /**
     * Only hidden ids are stored, so making a stat visible removes it from the set. The file is
     * rewritten even when nothing changed.
     */
    public static synchronized void setPublicStatVisible(class_3222 player, String statId, boolean visible) {
        load();
        if (statId == null || statId.isBlank()) {
            return;
        }
        PlayerCard card = getOrCreate(player);
        if (visible) {
            card.hiddenPublicStats.remove(statId);
        } else {
            card.hiddenPublicStats.add(statId);
        }
        save();
    }

    /**
     * Adding a new record does not write the file; the record is stored at the next save() made
     * for any player. The profile name is refreshed on every call, so the file tracks the latest
     * name. normalize() repairs collections that came back null from parsing.
     */
    private static PlayerCard getOrCreate(class_3222 player) {
        String uuid = player.method_5667().toString();
        PlayerCard card = cards.players.get(uuid);
        if (card == null) {
            card = new PlayerCard();
            card.uuid = uuid;
            cards.players.put(uuid, card);
        }
        card.name = player.method_7334().getName();
        card.normalize();
        return card;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        Path dir = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_SUBDIR);
        Path path = dir.resolve(CONFIG_FILE);
        try {
            Files.createDirectories(dir);
            // loaded is set before save() so later calls skip this branch. The first start then
            // writes a file holding an empty players map.
            if (!Files.exists(path)) {
                cards = new CardsJson();
                loaded = true;
                save();
                return;
            }

            CardsJson parsed = GSON.fromJson(Files.readString(path), CardsJson.class);
            // Gson can yield null, for example for an empty file, so a fresh map is used instead.
            cards = parsed == null ? new CardsJson() : parsed;
            if (cards.players == null) {
                cards.players = new LinkedHashMap<>();
            }
            for (PlayerCard card : cards.players.values()) {
                // Null entries are skipped but left in the map. getOrCreate replaces such an entry
                // with a new card when that player next appears.
                if (card != null) {
                    card.normalize();
                }
            }
            loaded = true;
        } catch (Exception exception) {
            MeltaToHubMod.LOGGER.warn("Failed to load Trainer Card selections; using in-memory defaults.", exception);
            cards = new CardsJson();
            loaded = true;
            loadFailed = true;
        }
    }

    private static void save() {
        // Writing the in-memory defaults over an unread file would erase every stored card.
        if (loadFailed) {
            return;
        }
        Path dir = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_SUBDIR);
        Path path = dir.resolve(CONFIG_FILE);
        try {
            Files.createDirectories(dir);
            Files.writeString(path, GSON.toJson(cards));
        } catch (Exception exception) {
            MeltaToHubMod.LOGGER.warn("Failed to save Trainer Card selections.", exception);
        }
    }

    /**
     * Line breaks become spaces before trimming, and the result is cut to 48 characters. Example:
     * "  Red\nBlue " becomes "Red Blue".
     */
    private static String sanitizeNickname(String nickname) {
        if (nickname == null) {
            return "";
        }
        String cleaned = nickname.replace('\n', ' ').replace('\r', ' ').trim();
        // The cut happens after the trim, so a cut nickname can end in a space.
        return cleaned.length() > 48 ? cleaned.substring(0, 48) : cleaned;
    }

    private static String normalizeUnlockKey(String unlockKey) {
        return unlockKey.trim().toLowerCase(Locale.ROOT);
    }

    private static final class CardsJson {
        Map<String, PlayerCard> players = new LinkedHashMap<>();
    }

    private static final class PlayerCard {
        String uuid = "";
        String name = "";
        Map<String, String> equipped = new LinkedHashMap<>();
        Set<String> hiddenPublicStats = new LinkedHashSet<>();
        Set<String> unlockKeys = new LinkedHashSet<>();
        Set<String> shinyCaughtPokemonIds = new LinkedHashSet<>();
        String nickname = "";
        boolean starterCardGranted = false;

        /**
         * Fields set to JSON null come back as null, so each collection is recreated here. Unlock
         * keys are rebuilt in normalized form, so "Gold" and " gold" in the file merge into one
         * "gold", and blank keys or shiny ids are dropped.
         */
        void normalize() {
            if (equipped == null) {
                equipped = new LinkedHashMap<>();
            }
            if (hiddenPublicStats == null) {
                hiddenPublicStats = new LinkedHashSet<>();
            }
            if (unlockKeys == null) {
                unlockKeys = new LinkedHashSet<>();
            }
            if (shinyCaughtPokemonIds == null) {
                shinyCaughtPokemonIds = new LinkedHashSet<>();
            }
            Set<String> normalizedKeys = new LinkedHashSet<>();
            for (String key : unlockKeys) {
                if (key != null && !key.isBlank()) {
                    normalizedKeys.add(TrainerCardStore.normalizeUnlockKey(key));
                }
            }
            unlockKeys = normalizedKeys;
            shinyCaughtPokemonIds.removeIf(id -> id == null || id.isBlank());
            nickname = TrainerCardStore.sanitizeNickname(nickname);
        }
    }
}
