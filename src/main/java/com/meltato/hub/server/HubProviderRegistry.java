/*
 * Turns the hub's static cosmetics, its native stats and third-party provider data into trainer
 * card entries. loadProviders runs once: it loads the static cosmetics and passes a
 * HubProviderRegistrar to each "meltato_hub" entrypoint's registerMeltaToHub(Object), and the
 * registrar forwards its calls to the register methods here. Provider lists are guarded by the
 * class lock. The collect methods copy them under that lock and then call providers outside it,
 * logging and skipping any provider that throws. Untyped maps are converted field by field with
 * lenient parsing and defaults, and entries missing a required field are dropped.
 */
package com.meltato.hub.server;

import com.meltato.hub.MeltaToHubMod;
import com.meltato.hub.api.HubInteractionStates;
import com.meltato.hub.network.TrainerCardPayload;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public final class HubProviderRegistry {
    private static final List<ProviderRegistration> COSMETIC_PROVIDERS = new ArrayList<>();
    private static final List<ProviderRegistration> STAT_PROVIDERS = new ArrayList<>();
    private static final List<InteractionProviderRegistration> INTERACTION_PROVIDERS = new ArrayList<>();
    /**
     * The flag is set before any loading and never reset, so a failed entrypoint is not retried by
     * a later call.
     */
    private static boolean loaded;

    private HubProviderRegistry() {
    }

    public static synchronized void loadProviders() {
        if (loaded) {
            return;
        }
        loaded = true;
        StaticHubCosmetics.load();
        HubProviderRegistrar registrar = new HubProviderRegistrar();
        // Entrypoints are matched only by a public registerMeltaToHub method that takes an Object.
        // A class without it is logged and skipped.
        FabricLoader.getInstance().getEntrypointContainers("meltato_hub", Object.class).forEach(container -> {
            try {
                Object entrypoint = container.getEntrypoint();
                Method method = entrypoint.getClass().getMethod("registerMeltaToHub", Object.class);
                method.invoke(entrypoint, registrar);
            } catch (NoSuchMethodException ignored) {
                MeltaToHubMod.LOGGER.warn("MeltaTo Hub provider entrypoint from {} does not expose registerMeltaToHub(Object).", container.getProvider().getMetadata().getId());
            } catch (Exception exception) {
                MeltaToHubMod.LOGGER.warn("Failed to load MeltaTo Hub provider entrypoint from {}.", container.getProvider().getMetadata().getId(), exception);
            }
        });
    }

    static synchronized void registerCosmeticProvider(String sourceId, Function<class_3222, List<Map<String, Object>>> provider) {
        if (sourceId == null || sourceId.isBlank() || provider == null) {
            return;
        }
        // The source id is trimmed and lowercased. Duplicates are not rejected, so registering the
        // same source twice means both providers are called.
        COSMETIC_PROVIDERS.add(new ProviderRegistration(normalizeSource(sourceId), provider));
    }

    static synchronized void registerCardStatProvider(String sourceId, Function<class_3222, List<Map<String, Object>>> provider) {
        if (sourceId == null || sourceId.isBlank() || provider == null) {
            return;
        }
        STAT_PROVIDERS.add(new ProviderRegistration(normalizeSource(sourceId), provider));
    }

    static synchronized void registerPlayerInteractionProvider(String actionId, BiFunction<class_3222, class_3222, String> provider) {
        if (actionId == null || actionId.isBlank() || provider == null) {
            return;
        }
        // Two providers with the same action id both run, and the later one's state replaces the
        // earlier one in the result map.
        INTERACTION_PROVIDERS.add(new InteractionProviderRegistration(normalizeSource(actionId), provider));
    }

    /**
     * Static cosmetics come first, tagged "meltato_hub", followed by provider entries in
     * registration order. Deduplication keeps the first entry per id, so static entries win over
     * provider entries with the same id, and earlier providers win over later ones.
     */
    public static List<TrainerCardPayload.CosmeticEntry> collectCosmetics(class_3222 player) {
        List<TrainerCardPayload.CosmeticEntry> entries = new ArrayList<>();
        for (Map<String, Object> map : StaticHubCosmetics.cosmeticsFor(player)) {
            TrainerCardPayload.CosmeticEntry entry = cosmeticFromMap("meltato_hub", map);
            if (entry != null) {
                entries.add(entry);
            }
        }
        for (ProviderRegistration provider : snapshot(COSMETIC_PROVIDERS)) {
            try {
                for (Map<String, Object> map : provider.provider.apply(player)) {
                    TrainerCardPayload.CosmeticEntry entry = cosmeticFromMap(provider.sourceId, map);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            } catch (Exception exception) {
                // Entries a provider produced before it threw are kept, because they are added one
                // at a time inside the loop.
                MeltaToHubMod.LOGGER.warn("Cosmetic provider {} failed for {}.", provider.sourceId, player.method_7334().getName(), exception);
            }
        }
        Map<String, TrainerCardPayload.CosmeticEntry> unique = new LinkedHashMap<>();
        for (TrainerCardPayload.CosmeticEntry entry : entries) {
            unique.putIfAbsent(entry.id(), entry);
        }
        return List.copyOf(unique.values());
    }

    public static List<TrainerCardPayload.StatEntry> collectStats(class_3222 player) {
        // Native stats come first. Stats are not deduplicated, so the same stat id can appear more
        // than once.
        List<TrainerCardPayload.StatEntry> entries = new ArrayList<>(HubNativeCardStats.statsFor(player));
        for (ProviderRegistration provider : snapshot(STAT_PROVIDERS)) {
            try {
                for (Map<String, Object> map : provider.provider.apply(player)) {
                    TrainerCardPayload.StatEntry entry = statFromMap(provider.sourceId, map);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            } catch (Exception exception) {
                MeltaToHubMod.LOGGER.warn("Card stat provider {} failed for {}.", provider.sourceId, player.method_7334().getName(), exception);
            }
        }
        return List.copyOf(entries);
    }

    public static Map<String, String> collectPlayerInteractionStates(class_3222 viewer, class_3222 target) {
        LinkedHashMap<String, String> states = new LinkedHashMap<>();
        // A provider registered under the action id "trainer_card" overwrites this built-in state.
        states.put(
                "trainer_card",
                TrainerCardService.canViewPublicCard(viewer, target) ? "challenge_available" : "hidden"
        );
        for (InteractionProviderRegistration provider : snapshotInteractions()) {
            // The state starts as "hidden", so a provider that throws reports the normalized form
            // of "hidden".
            String state = "hidden";
            try {
                state = provider.provider.apply(viewer, target);
            } catch (Exception exception) {
                MeltaToHubMod.LOGGER.warn("Player interaction provider {} failed for {} -> {}.",
                        provider.actionId,
                        viewer.method_7334().getName(),
                        target.method_7334().getName(),
                        exception);
            }
            states.put(provider.actionId, HubInteractionStates.normalize(state));
        }
        // The returned copy is unmodifiable and does not keep the LinkedHashMap's insertion order.
        return Map.copyOf(states);
    }

    private static List<ProviderRegistration> snapshot(List<ProviderRegistration> providers) {
        // This lock is the same class object the synchronized static methods use, so a snapshot
        // never overlaps a registration.
        synchronized (HubProviderRegistry.class) {
            return List.copyOf(providers);
        }
    }

    private static List<InteractionProviderRegistration> snapshotInteractions() {
        synchronized (HubProviderRegistry.class) {
            return List.copyOf(INTERACTION_PROVIDERS);
        }
    }

    /**
     * A non-blank id and at least one slot are required. Otherwise the defaults apply: display
     * name falls back to the id, unlocked to true, color to 0xE7C96A, purchasable and canAfford to
     * false, and price to 0.
     */
    private static TrainerCardPayload.CosmeticEntry cosmeticFromMap(String defaultSource, Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        String id = text(map.get("id"));
        if (id.isBlank()) {
            return null;
        }
        List<String> slots = stringList(map.get("slots"));
        if (slots.isEmpty()) {
            return null;
        }
        return new TrainerCardPayload.CosmeticEntry(
                id,
                textOr(map.get("source"), defaultSource),
                textOr(map.get("displayName"), id),
                text(map.get("description")),
                slots,
                bool(map.get("unlocked"), true),
                text(map.get("unlockHint")),
                color(map.get("color"), 0xE7C96A),
                text(map.get("iconItemId")),
                bool(map.get("purchasable"), false),
                longValue(map.get("purchasePrice"), 0L),
                bool(map.get("canAfford"), false)
        );
    }

    /**
     * Only a non-blank label is required. Without an id, source "my mod" and label "Win Rate" give
     * "my_mod:stat/win_rate".
     */
    private static TrainerCardPayload.StatEntry statFromMap(String defaultSource, Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        String label = text(map.get("label"));
        if (label.isBlank()) {
            return null;
        }
        return new TrainerCardPayload.StatEntry(
                textOr(map.get("id"), fallbackStatId(defaultSource, label)),
                textOr(map.get("source"), defaultSource),
                label,
                text(map.get("value")),
                text(map.get("iconItemId")),
                rawStringList(map.get("data"))
        );
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static String textOr(Object value, String fallback) {
        String text = text(value);
        return text.isBlank() ? fallback : text;
    }

    private static boolean bool(Object value, boolean fallback) {
        if (value instanceof Boolean bool) {
            return bool;
        }
        // Strings count as true only for "true" in any case, so "yes" gives false rather than the
        // fallback. Other types, such as the number 1, get the fallback.
        if (value instanceof String text) {
            return Boolean.parseBoolean(text);
        }
        return fallback;
    }

    private static int color(Object value, int fallback) {
        if (value instanceof Number number) {
            // Numbers are used as they are. Strings have every '#' removed and are read as hex
            // keeping 24 bits, so "#80FF0000" gives 0xFF0000, while more than eight digits or bad
            // hex gives the fallback.
            return number.intValue();
        }
        if (value instanceof String text) {
            String normalized = text.trim().replace("#", "");
            try {
                return Integer.parseUnsignedInt(normalized, 16) & 0x00FFFFFF;
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    private static long longValue(Object value, long fallback) {
        if (value instanceof Number number) {
            // Decimal numbers are truncated, so 12.9 gives 12, but the string "12.5" fails to
            // parse and gives the fallback.
            return number.longValue();
        }
        if (value instanceof String text) {
            try {
                return Long.parseLong(text.trim());
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * Values are trimmed and uppercased before duplicates are removed, so ["chat_title",
     * "CHAT_TITLE "] gives ["CHAT_TITLE"]. A single non-collection value becomes a one-item list,
     * and null gives an empty list.
     */
    private static List<String> stringList(Object value) {
        List<String> slots = new ArrayList<>();
        if (value instanceof Collection<?> collection) {
            for (Object item : collection) {
                String text = text(item);
                if (!text.isBlank()) {
                    slots.add(text.toUpperCase(Locale.ROOT));
                }
            }
        } else {
            String text = text(value);
            if (!text.isBlank()) {
                slots.add(text.toUpperCase(Locale.ROOT));
            }
        }
        return slots.stream().distinct().toList();
    }

    /**
     * This works like stringList but keeps the original case, so only exact duplicates after
     * trimming are removed.
     */
    private static List<String> rawStringList(Object value) {
        List<String> values = new ArrayList<>();
        if (value instanceof Collection<?> collection) {
            for (Object item : collection) {
                String text = text(item);
                if (!text.isBlank()) {
                    values.add(text);
                }
            }
        } else {
            String text = text(value);
            if (!text.isBlank()) {
                values.add(text);
            }
        }
        return values.stream().distinct().toList();
    }

    private static String normalizeSource(String sourceId) {
        return sourceId.trim().toLowerCase(Locale.ROOT);
    }

    private static String fallbackStatId(String sourceId, String label) {
        String namespace = normalizeIdPart(sourceId, "unknown");
        String path = normalizeIdPart(label, "stat");
        return namespace + ":stat/" + path;
    }

    private static String normalizeIdPart(String value, String fallback) {
        String text = text(value).toLowerCase(Locale.ROOT);
        // Dots, hyphens and underscores are kept, and runs of underscores collapse before
        // trimming: "__A  b__" becomes "__a_b__", then "_a_b_", then "a_b".
        String normalized = text.replaceAll("[^a-z0-9_.-]+", "_").replaceAll("_+", "_");
        normalized = trim(normalized, '_');
        return normalized.isBlank() ? fallback : normalized;
    }

    /**
     * Only the given character is removed, and only from the two ends. A string made entirely of
     * that character becomes empty.
     */
    private static String trim(String value, char c) {
        int start = 0;
        int end = value.length();
        while (start < end && value.charAt(start) == c) {
            start++;
        }
        while (end > start && value.charAt(end - 1) == c) {
            end--;
        }
        return value.substring(start, end);
    }

    private record ProviderRegistration(String sourceId, Function<class_3222, List<Map<String, Object>>> provider) {
    }

    private record InteractionProviderRegistration(String actionId, BiFunction<class_3222, class_3222, String> provider) {
    }
}
