/*
 * Decides whether a player may use a trainer card, chat or overworld cosmetic, and sells the ones
 * that have a price. evaluate maps a cosmetic id to an UnlockState of one of three kinds: free, a
 * priced purchase tied to an unlock key stored in TrainerCardStore, or a challenge checked against
 * ZA Royale stats, shiny counts, raid progress or the Cobbledollar balance. purchase runs evaluate
 * again on the server, then withdraws the price and records the key, so the price and key come
 * from evaluate rather than from the payload. The optional CobbleDollars and ZA Royale mods are
 * reached by reflection, and their reflective failures read as zero or false.
 */
package com.meltato.hub.server;

import com.meltato.hub.network.TrainerCardPayload;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * Static helper holder; the private constructor keeps it from being instantiated.
 */
final class TrainerCardUnlocks {

    private static final String COBBLEDOLLARS_MOD_ID = "cobbledollars";
    private static final String COBBLEDOLLARS_PLAYER_CLASS = "fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer";
    /**
     * Prices are in Cobbledollars and are compared against the reflective balance as BigInteger
     * values.
     */
    private static final long TRAINER_CARD_COLOR_PRICE = 250_000L;
    private static final long USERNAME_COLOR_PRICE = 250_000L;
    private static final long CHAT_COLOR_PRICE = 1_000_000L;
    private static final long CUSTOM_NICKNAME_PRICE = 5_000_000L;
    private static final String CUSTOM_NICKNAME_UNLOCK_KEY = "nickname:custom";
    /**
     * Kept as a BigInteger so it compares directly with the value returned by balance.
     */
    private static final BigInteger CHAT_UNDERLINE_BALANCE_REQUIREMENT = BigInteger.valueOf(20_000_000L);
    /**
     * chat_style/bold needs zaRankIndex to return at least this index.
     */
    private static final int RANK_E_INDEX = 21;
    /**
     * Matched with startsWith, so any color suffix after one of these prefixes counts as a trainer
     * card color.
     */
    private static final List<String> TRAINER_CARD_COLOR_PREFIXES = List.of(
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
            "meltato_hub:trainer_card_cobblemon_background/"
    );

    private TrainerCardUnlocks() {
    }

    /**
     * Checks run in a fixed order and the first match wins. A null player, a blank id or an id
     * that matches no rule is free.
     */
    static UnlockState evaluate(class_3222 player, String cosmeticId, List<String> slots) {
        if (player == null || cosmeticId == null || cosmeticId.isBlank()) {
            return UnlockState.free();
        }
        // Lowercasing with Locale.ROOT lets "Meltato_Hub:Chat_Color/Red" match the same rules as
        // the lowercase id.
        String normalizedId = cosmeticId.toLowerCase(Locale.ROOT);
        // This check comes before the color rule, so the classic background is never priced even
        // though its prefix is a trainer card color prefix.
        if ("meltato_hub:trainer_card_background/classic".equals(normalizedId)) {
            return UnlockState.free();
        }
        if ("meltato_hub:nickname/custom".equals(normalizedId)) {
            return nickname(player);
        }
        String colorId = colorId(normalizedId);
        // The unlock key uses only the final segment, so one purchase covers that color under all
        // thirteen prefixes. For example, "meltato_hub:trainer_card_frame/red" and
        // ".../trainer_card_background/red" both map to "trainer_card_color:red".
        if (colorId != null && isTrainerCardColor(normalizedId)) {
            return purchasable(player, "trainer_card_color:" + colorId, TRAINER_CARD_COLOR_PRICE,
                    "Buy this Trainer Card color once to unlock it for every Trainer Card color option.");
        }
        // Reuses colorId from above, so "meltato_hub:username_color/blue" is keyed
        // "username_color:blue", separate from the trainer card key for blue.
        if (normalizedId.startsWith("meltato_hub:username_color/")) {
            return purchasable(player, "username_color:" + colorId, USERNAME_COLOR_PRICE,
                    "Buy this username color for chat customization.");
        }
        if (normalizedId.startsWith("meltato_hub:chat_color/")) {
            return purchasable(player, "chat_color:" + colorId, CHAT_COLOR_PRICE,
                    "Buy this chat color for the chat arrow and message text.");
        }
        if ("meltato_hub:username_style/bold".equals(normalizedId)) {
            return challenge(zaWins(player) >= 60, "Win 60 total ZA Royale battles.");
        }
        if ("meltato_hub:username_style/italic".equals(normalizedId)) {
            return challenge(shinyCaughtCount(player) >= 40, "Catch 40 shiny Pokemon.");
        }
        if ("meltato_hub:username_style/underline".equals(normalizedId)) {
            return challenge(hasRaidTier(player, "tier_six"), "Beat a T6 raid.");
        }
        if ("meltato_hub:chat_style/bold".equals(normalizedId)) {
            // && short-circuits, so the reflective rank lookup only runs once the player has 200
            // wins.
            return challenge(zaWins(player) >= 200 && zaRankIndex(player) >= RANK_E_INDEX,
                    "Win 200 total ZA Royale battles and hit Rank E.");
        }
        if ("meltato_hub:chat_style/italic".equals(normalizedId)) {
            return challenge(hasRaidTier(player, "tier_seven") && shinyCaughtCount(player) >= 100,
                    "Beat a T7 raid and catch 100 shiny Pokemon.");
        }
        if ("meltato_hub:chat_style/underline".equals(normalizedId)) {
            return challenge(balance(player).compareTo(CHAT_UNDERLINE_BALANCE_REQUIREMENT) >= 0,
                    "Reach 20M Cobbledollars.");
        }
        if ("meltato_hub:overworld_display/za_win_streak".equals(normalizedId)) {
            return challenge(zaWins(player) > 0, "Win one ZA Royale battle.");
        }
        // Returns null for any id outside the t7_ overworld display prefix, which leaves that id
        // free.
        String raidTitleSpecies = raidTitleSpecies(normalizedId);
        if (raidTitleSpecies != null) {
            return challenge(hasT7RaidTitle(player, raidTitleSpecies), raidTitleHint(raidTitleSpecies));
        }
        return UnlockState.free();
    }

    /**
     * Checks only the stored key, so a nickname stays allowed after purchase whatever the current
     * balance.
     */
    static boolean canSetNickname(class_3222 player) {
        return player != null && TrainerCardStore.hasUnlock(player, CUSTOM_NICKNAME_UNLOCK_KEY);
    }

    /**
     * The client-supplied entry provides only the id, slots and display name. Price and key are
     * recomputed here through evaluate.
     */
    static PurchaseResult purchase(class_3222 player, TrainerCardPayload.CosmeticEntry cosmetic) {
        if (player == null || cosmetic == null) {
            return new PurchaseResult(false, "That cosmetic is unavailable.");
        }
        UnlockState state = evaluate(player, cosmetic.id(), cosmetic.slots());
        if (state.unlocked()) {
            return new PurchaseResult(false, "That cosmetic is already unlocked.");
        }
        // Challenge states carry purchasable=false, price 0 and an empty key, so they stop here.
        if (!state.purchasable() || state.purchasePrice() <= 0L || state.unlockKey().isBlank()) {
            return new PurchaseResult(false, "That cosmetic is unlocked through a challenge.");
        }
        // The withdrawal happens before addUnlock, so a failed payment records nothing.
        if (!withdraw(player, state.purchasePrice())) {
            return new PurchaseResult(false, "You do not have enough Cobbledollars.");
        }
        TrainerCardStore.addUnlock(player, state.unlockKey());
        return new PurchaseResult(true, "Unlocked " + cosmetic.displayName() + ".");
    }

    // CobbleDollars is an optional dependency, so its player API is reached reflectively.
    static BigInteger balance(class_3222 player) {
        // Returns zero when the mod is absent, when the player is not an instance of its player
        // interface, or on any exception. A BigInteger result is returned as is, other Numbers go
        // through longValue (12.9 becomes 12), and anything else is parsed from its string.
        if (player == null || !FabricLoader.getInstance().isModLoaded(COBBLEDOLLARS_MOD_ID)) {
            return BigInteger.ZERO;
        }
        try {
            Class<?> playerApi = Class.forName(COBBLEDOLLARS_PLAYER_CLASS);
            if (!playerApi.isInstance(player)) {
                return BigInteger.ZERO;
            }
            Method method = playerApi.getMethod("cobbleDollars$getCobbleDollars");
            Object value = method.invoke(player);
            if (value instanceof BigInteger balance) {
                return balance;
            }
            if (value instanceof Number number) {
                return BigInteger.valueOf(number.longValue());
            }
            return value == null ? BigInteger.ZERO : new BigInteger(String.valueOf(value));
        } catch (Exception ignored) {
            return BigInteger.ZERO;
        }
    }

    /**
     * Uses US grouping, so 5000000 becomes "5,000,000" in hints.
     */
    static String formatMoney(long amount) {
        return NumberFormat.getIntegerInstance(Locale.US).format(amount);
    }

    /**
     * Reads the balance, refuses if it is below the amount, and writes back the difference. For
     * example, a balance of 1,200,000 buying a chat color at 1,000,000 leaves 200,000. A null
     * balance becomes the string "null", which fails to parse and lands in the catch, returning
     * false.
     */
    private static boolean withdraw(class_3222 player, long amount) {
        if (amount <= 0L || player == null || !FabricLoader.getInstance().isModLoaded(COBBLEDOLLARS_MOD_ID)) {
            return false;
        }
        BigInteger amountBig = BigInteger.valueOf(amount);
        try {
            Class<?> playerApi = Class.forName(COBBLEDOLLARS_PLAYER_CLASS);
            if (!playerApi.isInstance(player)) {
                return false;
            }
            Method get = playerApi.getMethod("cobbleDollars$getCobbleDollars");
            Method set = playerApi.getMethod("cobbleDollars$setCobbleDollars", BigInteger.class);
            Object value = get.invoke(player);
            BigInteger current = value instanceof BigInteger balance ? balance : new BigInteger(String.valueOf(value));
            if (current.compareTo(amountBig) < 0) {
                return false;
            }
            set.invoke(player, current.subtract(amountBig));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A key the player already owns makes the cosmetic free. Otherwise the state is locked,
     * purchasable, and carries the price appended to the hint, for example "... Cost: $250,000.".
     * canAfford only reports the balance and does not gate purchase.
     */
    private static UnlockState purchasable(class_3222 player, String unlockKey, long price, String hint) {
        if (player != null && TrainerCardStore.hasUnlock(player, unlockKey)) {
            return UnlockState.free();
        }
        boolean canAfford = player != null && balance(player).compareTo(BigInteger.valueOf(price)) >= 0;
        return new UnlockState(false, hint + " Cost: $" + formatMoney(price) + ".", true, price, canAfford, unlockKey);
    }

    private static UnlockState nickname(class_3222 player) {
        return purchasable(player, CUSTOM_NICKNAME_UNLOCK_KEY, CUSTOM_NICKNAME_PRICE,
                "Buy Custom Nickname to enter a custom nickname.");
    }

    /**
     * A met condition yields the free state. An unmet one keeps the hint but has no price or key.
     */
    private static UnlockState challenge(boolean unlocked, String hint) {
        return unlocked ? UnlockState.free() : new UnlockState(false, hint, false, 0L, false, "");
    }

    /**
     * Takes the text after the last slash, so "meltato_hub:trainer_card_frame/red" gives "red".
     * With no slash, or a trailing slash, it returns null.
     */
    private static String colorId(String id) {
        int slash = id == null ? -1 : id.lastIndexOf('/');
        return slash >= 0 && slash + 1 < id.length() ? id.substring(slash + 1) : null;
    }

    private static boolean isTrainerCardColor(String id) {
        for (String prefix : TRAINER_CARD_COLOR_PREFIXES) {
            if (id.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static int zaWins(class_3222 player) {
        return zaInt(player, "getZaWins");
    }

    private static int shinyCaughtCount(class_3222 player) {
        return TrainerCardStore.shinyCaughtCount(player);
    }

    /**
     * Fetches the player's points, passes them as an int to ZaRoyaleRanks.INSTANCE.rankIndex, and
     * returns the index. Missing data, non-numeric points, a null or non-Number result, or any
     * reflective error gives 0.
     */
    private static int zaRankIndex(class_3222 player) {
        try {
            Object data = zaData(player);
            if (data == null) {
                return 0;
            }
            Object points = data.getClass().getMethod("getPoints").invoke(data);
            Class<?> ranks = Class.forName("com.zaroyale.player.ZaRoyaleRanks");
            Object instance = ranks.getField("INSTANCE").get(null);
            Object rank = ranks.getMethod("rankIndex", int.class).invoke(instance, ((Number) points).intValue());
            return rank instanceof Number number ? number.intValue() : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Calls the named no-argument getter on the ZA data object and returns its int value, or 0
     * when the data is missing or the call fails.
     */
    private static int zaInt(class_3222 player, String getter) {
        try {
            Object data = zaData(player);
            if (data == null) {
                return 0;
            }
            Object value = data.getClass().getMethod(getter).invoke(data);
            return value instanceof Number number ? number.intValue() : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }

    // ZA Royale is optional; its per-player data is looked up reflectively when the mod is loaded.
    private static Object zaData(class_3222 player) throws ReflectiveOperationException {
        // Returns null when the mod is not loaded. Reflective exceptions propagate to zaInt and
        // zaRankIndex, which catch them.
        if (player == null || !FabricLoader.getInstance().isModLoaded("zaroyale")) {
            return null;
        }
        Class<?> points = Class.forName("com.zaroyale.player.ZaRoyalePoints");
        Object instance = points.getField("INSTANCE").get(null);
        return points.getMethod("getData", class_3222.class).invoke(instance, player);
    }

    /**
     * Collects species ids from party and PC into a set, so two Pokemon of the same legendary,
     * mythical or ultra beast species count once.
     */
    private static int uniqueLegendCount(class_3222 player) {
        Set<String> species = new HashSet<>();
        for (Pokemon pokemon : ownedPokemon(player)) {
            if (pokemon == null || pokemon.getSpecies() == null) {
                continue;
            }
            if (pokemon.isLegendary() || pokemon.isMythical() || pokemon.isUltraBeast()) {
                species.add(speciesId(pokemon));
            }
        }
        return species.size();
    }

    /**
     * Floors caught species times 100 over implemented species and caps the result at 100. For
     * example, 150 caught out of 1000 gives 15. Math.max keeps the divisor at least 1 when no
     * species are implemented.
     */
    private static int pokedexPercent(class_3222 player) {
        if (player == null) {
            return 0;
        }
        try {
            PokedexManager pokedex = PlayerExtensionsKt.pokedex(player);
            long caught = pokedex.getSpeciesRecords().values().stream()
                    .filter(record -> record != null && record.hasAtLeast(PokedexEntryProgress.CAUGHT))
                    .count();
            int total = Math.max(1, PokemonSpecies.getImplemented().size());
            return (int) Math.min(100, caught * 100 / total);
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * Party Pokemon come first, then the PC. A runtime exception in either loop returns an empty
     * list and drops anything already collected.
     */
    private static List<Pokemon> ownedPokemon(class_3222 player) {
        if (player == null) {
            return List.of();
        }
        List<Pokemon> pokemon = new ArrayList<>();
        try {
            for (Pokemon partyPokemon : PlayerExtensionsKt.party(player)) {
                if (partyPokemon != null) {
                    pokemon.add(partyPokemon);
                }
            }
            for (Pokemon pcPokemon : PlayerExtensionsKt.pc(player)) {
                if (pcPokemon != null) {
                    pokemon.add(pcPokemon);
                }
            }
        } catch (RuntimeException ignored) {
            return List.of();
        }
        return pokemon;
    }

    /**
     * Compares normalized forms, so "cobblemon:calyrex" matches "calyrex". A blank key never
     * matches, which matters because speciesId returns "" for Pokemon without species data.
     */
    private static boolean ownsSpecies(class_3222 player, String speciesKey) {
        String normalized = normalizeSpeciesKey(speciesKey);
        if (normalized.isBlank()) {
            return false;
        }
        for (Pokemon pokemon : ownedPokemon(player)) {
            if (normalized.equals(normalizeSpeciesKey(speciesId(pokemon)))) {
                return true;
            }
        }
        return false;
    }

    private static String speciesId(Pokemon pokemon) {
        if (pokemon == null || pokemon.getSpecies() == null || pokemon.getSpecies().getResourceIdentifier() == null) {
            return "";
        }
        return pokemon.getSpecies().getResourceIdentifier().toString();
    }

    /**
     * Either a stored unlock such as "raid:tier_six" or the matching raid dens advancement
     * satisfies the tier.
     */
    private static boolean hasRaidTier(class_3222 player, String tierKey) {
        String normalized = normalizeTierKey(tierKey);
        return TrainerCardStore.hasUnlock(player, "raid:" + normalized)
                || hasAdvancement(player, raidAdvancementPath(normalized));
    }

    /**
     * The tier seven clear is required first. After that, a stored "raid:tier_seven:<species>"
     * unlock or owning the species grants the title. For "royalty", each recursive call repeats
     * the tier check.
     */
    private static boolean hasT7RaidTitle(class_3222 player, String speciesKey) {
        if (!hasRaidTier(player, "tier_seven")) {
            return false;
        }
        String normalized = normalizeSpeciesKey(speciesKey);
        // "royalty" is satisfied by either the Zacian or the Zamazenta title.
        if ("royalty".equals(normalized)) {
            return hasT7RaidTitle(player, "zacian") || hasT7RaidTitle(player, "zamazenta");
        }
        // Calyrex riders are owned as the base Calyrex species.
        String ownedSpeciesKey = normalized.startsWith("calyrex_") ? "calyrex" : normalized;
        return TrainerCardStore.hasUnlock(player, "raid:tier_seven:" + normalized) || ownsSpecies(player, ownedSpeciesKey);
    }

    private static boolean hasAdvancement(class_3222 player, String path) {
        // A null server, blank path, unknown advancement or runtime exception all give false.
        // Otherwise the identifier is looked up under the cobblemonraiddens namespace and the
        // player's progress check decides.
        if (player == null || player.field_13995 == null || path == null || path.isBlank()) {
            return false;
        }
        try {
            class_8779 advancement = player.field_13995.method_3851().method_12896(
                    class_2960.method_60655("cobblemonraiddens", path));
            return advancement != null && player.method_14236().method_12882(advancement).method_740();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private static String raidAdvancementPath(String tierKey) {
        // Each branch returns the normalized key, so "Tier-Six" yields the path "tier_six".
        return switch (normalizeTierKey(tierKey)) {
            case "tier_five" -> "tier_five";
            case "tier_six" -> "tier_six";
            case "tier_seven" -> "tier_seven";
            default -> normalizeTierKey(tierKey);
        };
    }

    /**
     * Maps an overworld title suffix to a species key. For example,
     * "meltato_hub:overworld_display/t7_dragon_lord" gives "rayquaza", and any "prototype_" suffix
     * gives "magearna". An unlisted suffix is passed through unchanged as the species key.
     */
    private static String raidTitleSpecies(String id) {
        String prefix = "meltato_hub:overworld_display/t7_";
        if (id == null || !id.startsWith(prefix)) {
            return null;
        }
        String key = id.substring(prefix.length());
        if (key.startsWith("prototype_")) {
            return "magearna";
        }
        return switch (key) {
            case "dragon_lord" -> "rayquaza";
            case "desolate" -> "groudon";
            case "primordial" -> "kyogre";
            case "icy_royalty" -> "calyrex_ice";
            case "shadow_ruler" -> "calyrex_shadow";
            case "royalty" -> "royalty";
            case "royal_blade" -> "zacian";
            case "royal_shield" -> "zamazenta";
            case "chaos" -> "zygarde";
            case "light_snatcher" -> "necrozma";
            case "grand_regent" -> "arceus";
            case "serene" -> "magearna";
            case "ancient" -> "koraidon";
            case "future" -> "miraidon";
            case "stellar" -> "terapagos";
            default -> key;
        };
    }

    /**
     * Three keys get fixed wording. The rest are humanized, so "necrozma" produces "Beat a T7
     * Necrozma raid.".
     */
    private static String raidTitleHint(String speciesKey) {
        if ("royalty".equals(speciesKey)) {
            return "Beat a T7 Zacian or Zamazenta raid.";
        }
        if ("calyrex_ice".equals(speciesKey)) {
            return "Beat a T7 Calyrex Icerider raid.";
        }
        if ("calyrex_shadow".equals(speciesKey)) {
            return "Beat a T7 Calyrex Shadow raid.";
        }
        return "Beat a T7 " + humanizeSpecies(speciesKey) + " raid.";
    }

    /**
     * Normalizes the key, turns underscores into spaces and capitalizes each word, so
     * "cobblemon:tapu-koko" becomes "Tapu Koko". An empty key yields "raid".
     */
    private static String humanizeSpecies(String speciesKey) {
        String normalized = normalizeSpeciesKey(speciesKey).replace('_', ' ');
        if (normalized.isBlank()) {
            return "raid";
        }
        StringBuilder builder = new StringBuilder();
        for (String part : normalized.split(" ")) {
            if (part.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.toString();
    }

    /**
     * Trims, lowercases and turns hyphens into underscores, so " Tier-Seven " becomes
     * "tier_seven". Null gives "".
     */
    static String normalizeTierKey(String tier) {
        if (tier == null) {
            return "";
        }
        return tier.trim().toLowerCase(Locale.ROOT).replace('-', '_');
    }

    /**
     * Trims and lowercases, drops everything up to the first colon unless the colon is last, then
     * turns hyphens and spaces into underscores. For example, "Cobblemon:Mr Mime" becomes
     * "mr_mime".
     */
    static String normalizeSpeciesKey(String species) {
        if (species == null) {
            return "";
        }
        String normalized = species.trim().toLowerCase(Locale.ROOT);
        // Drop a namespace prefix such as "cobblemon:".
        int colon = normalized.indexOf(':');
        if (colon >= 0 && colon + 1 < normalized.length()) {
            normalized = normalized.substring(colon + 1);
        }
        return normalized.replace('-', '_').replace(' ', '_');
    }

    /**
     * unlocked decides use. The hint, price, canAfford flag and key only matter for locked states,
     * and purchase relies on purchasable, price and key together.
     */
    record UnlockState(boolean unlocked, String unlockHint, boolean purchasable, long purchasePrice, boolean canAfford, String unlockKey) {
        static UnlockState free() {
            return new UnlockState(true, "", false, 0L, false, "");
        }
    }

    /**
     * Outcome of purchase; the message is shown to the player whether or not it succeeded.
     */
    record PurchaseResult(boolean success, String message) {
    }
}
