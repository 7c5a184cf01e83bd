/*
 * Holds the server's list of built-in hub cosmetics and turns it into per-player maps. load()
 * replaces the whole list: on the first run it writes the defaults to disk, later it parses the
 * file and appends any default ids the file lacks, and on any failure it falls back to the
 * defaults. cosmeticsFor() walks whichever list is current, skips unusable entries and adds each
 * player's unlock state from TrainerCardUnlocks. Display names are worked out per request, so
 * season-team labels follow the active season and color entries always show their color option's
 * name.
 */
package com.meltato.hub.server;

import com.meltato.hub.MeltaToHubMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Server-side catalogue of built-in hub cosmetics, read from
 * config/meltato_hub/static_cosmetics.json. Every access to the list goes through the class
 * lock.
 */
final class StaticHubCosmetics {
    private static final String CONFIG_SUBDIR = "meltato_hub";
    private static final String CONFIG_FILE = "static_cosmetics.json";
    /**
     * Pretty printing only affects the default file written on first run; parsing ignores
     * whitespace.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The order here is the order of every color group in the defaults, and these ids are the
     * exact suffixes colorDisplayName() accepts. Each addColorCosmetics call adds one entry per
     * option, so 13 per slot.
     */
    private static final List<ColorOption> COLOR_OPTIONS = List.of(
        new ColorOption("red", "Red", "E56B6F"),
        new ColorOption("orange", "Orange", "F2994A"),
        new ColorOption("yellow", "Yellow", "F5C84C"),
        new ColorOption("lemon", "Lemon", "DDE86A"),
        new ColorOption("gold", "Gold", "E0B45B"),
        new ColorOption("green", "Green", "66D18F"),
        new ColorOption("aqua", "Aqua", "7FD6E8"),
        new ColorOption("blue", "Blue", "6AB7E8"),
        new ColorOption("purple", "Purple", "B189F5"),
        new ColorOption("pink", "Pink", "F08BC3"),
        new ColorOption("white", "White", "EAF2EA"),
        new ColorOption("silver", "Silver", "B9C6B8"),
        new ColorOption("black", "Black", "111820")
    );
    /**
     * Starts with the defaults so cosmeticsFor() returns a full list even before load() runs;
     * load() swaps the reference instead of editing the list in place.
     */
    private static List<StaticCosmetic> cosmetics = defaultCosmetics();

    private StaticHubCosmetics() {
    }

    static synchronized void load() {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_SUBDIR);
        Path path = dir.resolve(CONFIG_FILE);
        try {
            // createDirectories does nothing when the folder already exists, so calling load()
            // again is fine.
            Files.createDirectories(dir);
            // First run: the defaults are kept in memory and written out, so the next load reads
            // them back from the file.
            if (!Files.exists(path)) {
                cosmetics = defaultCosmetics();
                Files.writeString(path, GSON.toJson(new StaticCosmeticsJson(cosmetics)));
                return;
            }

            // Gson returns null for an empty file, and keys missing from an entry keep the field
            // defaults of StaticCosmetic.
            StaticCosmeticsJson parsed = GSON.fromJson(Files.readString(path), StaticCosmeticsJson.class);
            // An empty file or an explicit "cosmetics": null falls back to the defaults; anything
            // else keeps the file's entries and appends the missing defaults.
            cosmetics = parsed != null && parsed.cosmetics != null
                ? withMissingDefaults(parsed.cosmetics)
                : defaultCosmetics();
        } catch (Exception exception) {
            // Malformed JSON and I/O errors both land here. The file is not rewritten, so a broken
            // file is read and rejected again on the next load.
            MeltaToHubMod.LOGGER.warn("Failed to load static hub cosmetics; using defaults.", exception);
            cosmetics = defaultCosmetics();
        }
    }

    /**
     * Builds new maps on every call, so unlock state and season labels reflect the moment of the
     * request. Entries come out in list order.
     */
    static synchronized List<Map<String, Object>> cosmeticsFor(class_3222 player) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (StaticCosmetic cosmetic : cosmetics) {
            // A hand-edited entry with a blank id or no slots is dropped here. Because
            // withMissingDefaults() won't re-add a default whose id is already present, such an
            // entry also hides that default.
            if (cosmetic.id == null || cosmetic.id.isBlank() || cosmetic.slots == null || cosmetic.slots.isEmpty()) {
                continue;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", cosmetic.id);
            map.put("source", "meltato_hub");
            map.put("displayName", displayName(cosmetic, player));
            // JSON can set description to null explicitly; the map always gets a string.
            map.put("description", cosmetic.description == null ? "" : cosmetic.description);
            map.put("slots", cosmetic.slots);
            // Unlock state is evaluated per player from the id and slots, so the same catalogue
            // yields different flags for different players.
            TrainerCardUnlocks.UnlockState unlock = TrainerCardUnlocks.evaluate(player, cosmetic.id, cosmetic.slots);
            map.put("unlocked", unlock.unlocked());
            map.put("unlockHint", unlock.unlockHint());
            map.put("purchasable", unlock.purchasable());
            map.put("purchasePrice", unlock.purchasePrice());
            map.put("canAfford", unlock.canAfford());
            // A blank color falls back to E7C96A, the same value the field starts with.
            map.put("color", cosmetic.color == null || cosmetic.color.isBlank() ? "E7C96A" : cosmetic.color);
            // The key is only present when set. The five-argument constructor never sets an icon,
            // so only entries read from the file can carry one.
            if (cosmetic.iconItemId != null && !cosmetic.iconItemId.isBlank()) {
                map.put("iconItemId", cosmetic.iconItemId);
            }
            maps.add(map);
        }
        return maps;
    }

    /**
     * Builds a fresh list on each call: 18 fixed entries, 17 raid titles, the classic background,
     * then 15 color groups of 13 each, which makes 231 entries. withMissingDefaults() calls this
     * on every load too.
     */
    private static List<StaticCosmetic> defaultCosmetics() {
        List<StaticCosmetic> defaults = new ArrayList<>();
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_title/trainer",
            "Trainer",
            "A clean default Trainer Card title.",
            List.of("TRAINER_CARD_TITLE", "CHAT_TITLE"),
            "E7C96A"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_rotation/horizontal",
            "Horizontal",
            "A landscape Trainer Card orientation.",
            List.of("TRAINER_CARD_ROTATION"),
            "7FD6E8"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_rotation/vertical",
            "Vertical",
            "A portrait Trainer Card orientation.",
            List.of("TRAINER_CARD_ROTATION"),
            "BFA8FF"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_team/current",
            "Current",
            "Show your current party on the Trainer Card.",
            List.of("TRAINER_CARD_TEAM_DISPLAY"),
            "BFD7EA"
        ));
        // The name given here is never shown: displayName() matches this id first and returns
        // "S<season> Champion" instead.
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_team/season_champion",
            "Season Champion",
            "Show the team used for your season Champion clear.",
            List.of("TRAINER_CARD_TEAM_DISPLAY"),
            "F5C84C"
        ));
        // Like the champion entry, its stored name is replaced by "S<season> Gym" when the list is
        // sent.
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_team/season_gym",
            "Season Gym",
            "Show your season Gym team when a provider exposes it.",
            List.of("TRAINER_CARD_TEAM_DISPLAY"),
            "66D18F"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_team/last_za",
            "Last ZA",
            "Show your last ZA Royale team when a provider exposes it.",
            List.of("TRAINER_CARD_TEAM_DISPLAY"),
            "B189F5"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:chat_flare/gold_bold",
            "Gold Bold",
            "A gold chat flare reserved for MeltaTo hub cosmetics.",
            List.of("CHAT_FLARE"),
            "F5C84C"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:chat_style/bold",
            "Bold",
            "Make your chat message text bold.",
            List.of("CHAT_STYLE"),
            "EAF2EA"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:chat_style/italic",
            "Italic",
            "Make your chat message text italic. Unlocked by beating a T7 raid and catching 100 shiny Pokemon.",
            List.of("CHAT_STYLE"),
            "EAF2EA"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:chat_style/underline",
            "Underline",
            "Underline your chat message text.",
            List.of("CHAT_STYLE"),
            "EAF2EA"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:username_style/bold",
            "Bold",
            "Make your username bold in chat.",
            List.of("USERNAME_STYLE"),
            "EAF2EA"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:username_style/italic",
            "Italic",
            "Make your username italic in chat. Unlocked by catching 40 shiny Pokemon.",
            List.of("USERNAME_STYLE"),
            "EAF2EA"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:username_style/underline",
            "Underline",
            "Underline your username in chat.",
            List.of("USERNAME_STYLE"),
            "EAF2EA"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:nickname/custom",
            "Custom Nickname",
            "Unlock the ability to enter a custom nickname.",
            List.of("NICKNAME"),
            "E0B45B"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:overworld_display/default",
            "Default Display",
            "A neutral overworld display slot option.",
            List.of("OVERWORLD_DISPLAY"),
            "BFD7EA"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:overworld_display/za_win_streak",
            "ZA Win Streak",
            "Show your current ZA Royale win streak near your overworld display.",
            List.of("OVERWORLD_DISPLAY"),
            "F5C84C"
        ));
        defaults.add(new StaticCosmetic(
            "meltato_hub:overworld_display/shinies_caught",
            "Shiny's Caught",
            "Show your lifetime shiny Pokemon catches near your overworld display.",
            List.of("OVERWORLD_DISPLAY"),
            "F08BC3"
        ));
        // Inserted here so the raid titles sit after the other OVERWORLD_DISPLAY entries and
        // before the Trainer Card entries.
        addT7OverworldTitles(defaults);
        // This id starts with a color prefix, but its suffix "classic" matches no color option, so
        // colorDisplayName() returns null and the stored name "Classic Background" is used.
        defaults.add(new StaticCosmetic(
            "meltato_hub:trainer_card_background/classic",
            "Classic Background",
            "The default Trainer Card background.",
            List.of("TRAINER_CARD_BACKGROUND"),
            "263238"
        ));
        addColorCosmetics(defaults, "TRAINER_CARD_HEAD_FRAME", "trainer_card_head_frame", "Head Frame", "Set the color for your head portrait border.");
        addColorCosmetics(defaults, "TRAINER_CARD_COBBLEMON_FRAME", "trainer_card_cobblemon_frame", "Cobblemon Frame", "Set the top bar and frame color for Trainer Card Cobblemon model boxes.");
        addColorCosmetics(defaults, "TRAINER_CARD_FRAME", "trainer_card_frame", "Trainer Card Frame", "Set the outer Trainer Card frame color.");
        addColorCosmetics(defaults, "TRAINER_CARD_BACKGROUND", "trainer_card_background", "Trainer Card Background", "Set the main Trainer Card background color.");
        addColorCosmetics(defaults, "TRAINER_CARD_MONEY_COLOR", "trainer_card_money_color", "Money Color", "Set the money text color.");
        addColorCosmetics(defaults, "TRAINER_CARD_ZA_RANK_COLOR", "trainer_card_za_rank_color", "ZA Rank Color", "Set the ZA rank and record text color.");
        addColorCosmetics(defaults, "TRAINER_CARD_SEASON_POSITION_COLOR", "trainer_card_season_position_color", "Season Position Color", "Set the Gym League season and position text color.");
        addColorCosmetics(defaults, "TRAINER_CARD_NAME_COLOR", "trainer_card_name_color", "Name Color", "Set the player name text color.");
        addColorCosmetics(defaults, "TRAINER_CARD_TITLE_COLOR", "trainer_card_title_color", "Title Color", "Set the title text color.");
        addColorCosmetics(defaults, "TRAINER_CARD_STAR_COLOR", "trainer_card_star_color", "Star Color", "Set the Champion clear star color.");
        addColorCosmetics(defaults, "TRAINER_CARD_BADGE_BACKGROUND", "trainer_card_badge_background", "Badge Background", "Set the background color behind Trainer Card badge icons.");
        addColorCosmetics(defaults, "TRAINER_CARD_BADGE_OUTLINE", "trainer_card_badge_outline", "Badge Outline", "Set the outline color around Trainer Card badge icons.");
        addColorCosmetics(defaults, "TRAINER_CARD_COBBLEMON_BACKGROUND", "trainer_card_cobblemon_background", "Cobblemon Background", "Set the background color behind Trainer Card Cobblemon models.");
        addColorCosmetics(defaults, "CHAT_COLOR", "chat_color", "Chat Color", "Set the color for the chat arrow and message text.");
        addColorCosmetics(defaults, "USERNAME_COLOR", "username_color", "Username Color", "Set the username color in chat.");
        // The returned list is unmodifiable, which is why withMissingDefaults() copies the loaded
        // list into an ArrayList before appending to it.
        return List.copyOf(defaults);
    }

    /**
     * Every title goes into the OVERWORLD_DISPLAY slot, so it competes with the default,
     * win-streak and shiny displays above.
     */
    private static void addT7OverworldTitles(List<StaticCosmetic> defaults) {
        addOverworldTitle(defaults, "t7_dragon_lord", "Dragon Lord", "Beat a T7 Rayquaza raid to show this overworld title.", "2EC971");
        addOverworldTitle(defaults, "t7_grand_regent", "Grand Regent", "Beat a T7 Arceus raid to show this overworld title.", "C9D0D4");
        addOverworldTitle(defaults, "t7_icy_royalty", "Icy Royalty", "Beat a T7 Calyrex Icerider raid to show this overworld title.", "BFE7FF");
        addOverworldTitle(defaults, "t7_shadow_ruler", "Shadow Ruler", "Beat a T7 Calyrex Shadow raid to show this overworld title.", "4A2C68");
        addOverworldTitle(defaults, "t7_desolate", "Desolate", "Beat a T7 Groudon raid to show this overworld title.", "7C2D33");
        addOverworldTitle(defaults, "t7_primordial", "Primordial", "Beat a T7 Kyogre raid to show this overworld title.", "1F4F91");
        addOverworldTitle(defaults, "t7_ancient", "Ancient", "Beat a T7 Koraidon raid to show this overworld title.", "B46B35");
        addOverworldTitle(defaults, "t7_future", "Future", "Beat a T7 Miraidon raid to show this overworld title.", "6AB7E8");
        addOverworldTitle(defaults, "t7_prototype_red", "Prototype Red", "Beat a T7 Magearna raid to show this overworld title.", "E56B6F");
        addOverworldTitle(defaults, "t7_prototype_silver", "Prototype Silver", "Beat a T7 Magearna raid to show this overworld title.", "B9C6B8");
        addOverworldTitle(defaults, "t7_serene", "Serene", "Beat a T7 Magearna raid to show this overworld title.", "B189F5");
        addOverworldTitle(defaults, "t7_light_snatcher", "Light Snatcher", "Beat a T7 Necrozma raid to show this overworld title.", "F5C84C");
        addOverworldTitle(defaults, "t7_royal_blade", "Royal Blade", "Beat a T7 Zacian raid to show this overworld title.", "D5D8DE");
        addOverworldTitle(defaults, "t7_royal_shield", "Royal Shield", "Beat a T7 Zamazenta raid to show this overworld title.", "9A6B43");
        addOverworldTitle(defaults, "t7_royalty", "Royalty", "Beat a T7 Zacian or Zamazenta raid to show this overworld title.", "B189F5");
        addOverworldTitle(defaults, "t7_stellar", "Stellar", "Beat a T7 Terapagos raid to show this overworld title.", "4FA7FF");
        addOverworldTitle(defaults, "t7_chaos", "Chaos", "Beat a T7 Zygarde raid to show this overworld title.", "66D18F");
    }

    /**
     * The id is the overworld_display namespace plus the given path, e.g. "t7_chaos" gives
     * "meltato_hub:overworld_display/t7_chaos".
     */
    private static void addOverworldTitle(List<StaticCosmetic> defaults, String path, String displayName, String description, String color) {
        defaults.add(new StaticCosmetic(
            "meltato_hub:overworld_display/" + path,
            displayName,
            description,
            List.of("OVERWORLD_DISPLAY"),
            color
        ));
    }

    /**
     * Example: slot CHAT_COLOR with prefix chat_color and option red gives id
     * "meltato_hub:chat_color/red", named "Red", with color E56B6F.
     */
    private static void addColorCosmetics(List<StaticCosmetic> cosmetics, String slot, String pathPrefix, String label, String description) {
        // The same description goes on all 13 entries of a group; only the id, name and color
        // change per option.
        for (ColorOption color : COLOR_OPTIONS) {
            cosmetics.add(new StaticCosmetic(
                "meltato_hub:" + pathPrefix + "/" + color.id(),
                color.name(),
                description,
                List.of(slot),
                color.hex()
            ));
        }
    }

    /**
     * hex is six hex digits without a leading '#', matching the other color values in this class.
     */
    private record ColorOption(String id, String name, String hex) {
    }

    /**
     * Resolution order: the two season-team ids first, then the color-option name, then the stored
     * name, then the id itself. For color ids, any name edited in the file is ignored.
     */
    private static String displayName(StaticCosmetic cosmetic, class_3222 player) {
        if ("meltato_hub:trainer_card_team/season_champion".equals(cosmetic.id)) {
            // With an active season whose id is 3 this gives "S3 Champion".
            return "S" + activeSeasonNumber() + " Champion";
        }
        if ("meltato_hub:trainer_card_team/season_gym".equals(cosmetic.id)) {
            return "S" + activeSeasonNumber() + " Gym";
        }
        String colorName = colorDisplayName(cosmetic.id);
        if (colorName != null) {
            return colorName;
        }
        return cosmetic.displayName != null && !cosmetic.displayName.isBlank()
            ? cosmetic.displayName
            : cosmetic.id;
    }

    /**
     * Looks the season store up by name at call time. If the class, field or methods are missing,
     * or a call throws, the result is 1. No active season or a non-numeric id also gives 1. Ids
     * below 1 are raised to 1, so 0 gives "S1".
     */
    private static int activeSeasonNumber() {
        try {
            Class<?> storeClass = Class.forName("com.meltato.gymleague.config.GymLeagueSeasonStore");
            Object instance = storeClass.getField("INSTANCE").get(null);
            Object season = storeClass.getMethod("activeSeason").invoke(instance);
            if (season == null) {
                return 1;
            }
            // getId is looked up on the season's runtime class. intValue() keeps an integer id as
            // it is, so a Long 4 gives 4.
            Object id = season.getClass().getMethod("getId").invoke(season);
            if (!(id instanceof Number number)) {
                return 1;
            }
            return Math.max(1, number.intValue());
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return 1;
        }
    }

    /**
     * Returns null unless the id is a known color prefix followed exactly by an option id. For
     * example, "meltato_hub:chat_color/lemon" gives "Lemon".
     */
    private static String colorDisplayName(String id) {
        String prefix = colorPathPrefix(id);
        if (prefix == null) {
            return null;
        }
        // Everything after the matched prefix must equal an option id, so
        // "meltato_hub:chat_color/Red" returns null because the comparison is case-sensitive.
        String colorId = id.substring(prefix.length());
        for (ColorOption color : COLOR_OPTIONS) {
            if (color.id().equals(colorId)) {
                return color.name();
            }
        }
        return null;
    }

    /**
     * Returns the first listed prefix the id starts with. Every prefix ends in '/', so none is a
     * prefix of another and the list order does not change the result. The list must match the
     * pathPrefix values passed to addColorCosmetics, or file-edited names for that group would
     * start to show.
     */
    private static String colorPathPrefix(String id) {
        // Ids outside the meltato_hub namespace, and null ids from the file, return before the
        // loop.
        if (id == null || !id.startsWith("meltato_hub:")) {
            return null;
        }
        List<String> prefixes = List.of(
            "meltato_hub:trainer_card_head_frame/",
            "meltato_hub:trainer_card_cobblemon_frame/",
            "meltato_hub:trainer_card_frame/",
            "meltato_hub:trainer_card_background/",
            "meltato_hub:trainer_card_money_color/",
            "meltato_hub:trainer_card_za_rank_color/",
            "meltato_hub:trainer_card_season_position_color/",
            "meltato_hub:trainer_card_name_color/",
            "meltato_hub:trainer_card_title_color/",
            "meltato_hub:trainer_card_star_color/",
            "meltato_hub:trainer_card_badge_background/",
            "meltato_hub:trainer_card_badge_outline/",
            "meltato_hub:trainer_card_cobblemon_background/",
            "meltato_hub:chat_color/",
            "meltato_hub:username_color/"
        );
        for (String prefix : prefixes) {
            if (id.startsWith(prefix)) {
                return prefix;
            }
        }
        return null;
    }

    /**
     * Loaded entries keep their file order and come first; each default whose id is absent is
     * appended after them. A file entry that reuses a default id replaces that default. Duplicates
     * within the file are all kept. The merged list is not written back, so on-disk edits stay
     * minimal.
     */
    private static List<StaticCosmetic> withMissingDefaults(List<StaticCosmetic> loaded) {
        List<StaticCosmetic> merged = new ArrayList<>(loaded);
        // Blank and null ids are left out, so a blank-id entry never blocks any default.
        List<String> ids = merged.stream()
            .map(cosmetic -> cosmetic.id)
            .filter(id -> id != null && !id.isBlank())
            .toList();
        for (StaticCosmetic defaultCosmetic : defaultCosmetics()) {
            if (!ids.contains(defaultCosmetic.id)) {
                merged.add(defaultCosmetic);
            }
        }
        return merged;
    }

    /**
     * The on-disk shape is one object with a "cosmetics" array.
     */
    private static final class StaticCosmeticsJson {
        /**
         * Gson can overwrite this with null when the file says "cosmetics": null; load() checks
         * for that.
         */
        List<StaticCosmetic> cosmetics = new ArrayList<>();

        StaticCosmeticsJson() {
        }

        StaticCosmeticsJson(List<StaticCosmetic> cosmetics) {
            this.cosmetics = new ArrayList<>(cosmetics);
        }
    }

    /**
     * The field names are the JSON keys of each entry, and the initializers are the values for
     * keys an entry leaves out.
     */
    private static final class StaticCosmetic {
        String id = "";
        String displayName = "";
        String description = "";
        List<String> slots = new ArrayList<>();
        String color = "E7C96A";
        String iconItemId = "";

        /**
         * Gson uses this no-argument constructor, which is why the field initializers apply to
         * keys missing from an entry.
         */
        StaticCosmetic() {
        }

        StaticCosmetic(String id, String displayName, String description, List<String> slots, String color) {
            this.id = id;
            this.displayName = displayName;
            this.description = description;
            // Copies the slots into an ArrayList, so each entry owns a mutable list even when
            // built from List.of.
            this.slots = new ArrayList<>(slots);
            this.color = color;
        }
    }
}
