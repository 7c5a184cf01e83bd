/*
 * Keeps the client-side lists of hub modules and player interact options, plus the latest
 * per-target interaction states sent by the server. loadClientPlugins fills the lists once, in
 * this order: the built-in trainer card entries, then each meltato_hub_client entrypoint, then a
 * guide fallback; modules() and playerInteractOptions() trigger that load lazily.
 * updatePlayerInteractStates stores a normalized state map per target with a timestamp, and the
 * two state readers treat older maps as absent and evict them. Every public method is synchronized
 * on the class, so registration, reads and state updates don't interleave.
 */
package com.meltato.hub.client;

import com.meltato.hub.MeltaToHubMod;
import com.meltato.hub.api.HubInteractionStates;
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class HubClientRegistry {
    /**
     * Keyed by module id in insertion order, so modules() returns entries in the order they were
     * first registered.
     */
    private static final Map<String, HubModule> MODULES = new LinkedHashMap<>();
    /**
     * Insertion order here becomes the tiebreak among options of equal priority, because List.sort
     * is stable.
     */
    private static final Map<String, HubPlayerInteractOption> PLAYER_INTERACT_OPTIONS = new LinkedHashMap<>();
    /**
     * Per target UUID, an immutable map from option id to normalized state; its entries are always
     * put and removed together with the timestamp map below.
     */
    private static final Map<UUID, Map<String, String>> PLAYER_INTERACT_STATES = new LinkedHashMap<>();
    private static final Map<UUID, Long> PLAYER_INTERACT_STATE_TIMES = new LinkedHashMap<>();
    /**
     * Lower numbers sort first and unlisted ids get 1,000, so the trainer card leads, the two
     * challenge options follow, and other plugin options come last.
     */
    private static final Map<String, Integer> PLAYER_INTERACT_PRIORITIES = Map.of(
            "trainer_card", 0,
            "zaroyale_challenge", 100,
            "meltato_gym_league_challenge", 110
    );
    /**
     * A state map counts as fresh while at most 2,500 ms have passed since its update: stored at
     * 10,000, it is still seen by a read at 12,500 and dropped by a read at 12,501.
     */
    private static final long PLAYER_INTERACT_STATE_TTL_MILLIS = 2_500L;
    /**
     * Set before any registration runs, so a plugin that calls modules() or
     * playerInteractOptions() during its own registration re-enters the lock and returns early
     * instead of loading again.
     */
    private static boolean loaded;

    private HubClientRegistry() {
    }

    public static synchronized void loadClientPlugins() {
        if (loaded) {
            return;
        }
        loaded = true;
        registerModule(new HubModule(
                "trainer_card",
                "Trainer Card",
                "View stats, titles, flares, frames, badges, and future cosmetics.",
                "minecraft:name_tag",
                () -> class_310.method_1551().method_1507(new TrainerCardScreen())
        ));
        // The built-in entries are registered before any plugin, so putIfAbsent keeps them even if
        // a plugin reuses the trainer_card id.
        registerPlayerInteractOption(new HubPlayerInteractOption(
                "trainer_card",
                "meltato_hub.ui.interact.trainer_card",
                class_2960.method_60655("meltato_hub", "textures/gui/interact/trainer_card.png"),
                packet -> true,
                packet -> TrainerCardScreen.openPublicView(packet.getTargetId())
        ));

        HubClientRegistrar registrar = new HubClientRegistrar();
        // getMethod only finds public methods, so a plugin must expose a public
        // registerMeltaToHub(Object).
        FabricLoader.getInstance().getEntrypointContainers("meltato_hub_client", Object.class)
                .forEach(container -> {
                    // Each container is tried on its own, so one failing plugin is logged and the
                    // rest still load; an exception thrown inside registerMeltaToHub arrives
                    // wrapped and lands in the general catch.
                    try {
                        Object entrypoint = container.getEntrypoint();
                        Method method = entrypoint.getClass().getMethod("registerMeltaToHub", Object.class);
                        method.invoke(entrypoint, registrar);
                    } catch (NoSuchMethodException ignored) {
                        MeltaToHubMod.LOGGER.warn("MeltaTo Hub client entrypoint from {} does not expose registerMeltaToHub(Object).",
                                container.getProvider().getMetadata().getId());
                    } catch (Exception exception) {
                        MeltaToHubMod.LOGGER.warn("Failed to load MeltaTo Hub client entrypoint from {}.",
                                container.getProvider().getMetadata().getId(), exception);
                    }
                });

        // This runs after the plugins, so a plugin-registered "meltato_guide" module takes
        // precedence over the fallback.
        registerGuideFallback();
    }

    public static synchronized void registerModule(HubModule module) {
        // Null modules and null or blank ids are ignored without logging, so a malformed plugin
        // entry never appears.
        if (module == null || module.id() == null || module.id().isBlank()) {
            return;
        }
        MODULES.putIfAbsent(module.id(), module);
    }

    public static synchronized void registerPlayerInteractOption(String id,
                                                                 String tooltipKey,
                                                                 class_2960 icon,
                                                                 Function<PlayerInteractOptionsPacket, Boolean> visible,
                                                                 Consumer<PlayerInteractOptionsPacket> onPress) {
        registerPlayerInteractOption(new HubPlayerInteractOption(id, tooltipKey, icon, visible, onPress));
    }

    public static synchronized void registerPlayerInteractOption(String id,
                                                                 String tooltipKey,
                                                                 String acceptTooltipKey,
                                                                 class_2960 icon,
                                                                 int color,
                                                                 Function<PlayerInteractOptionsPacket, Boolean> visible,
                                                                 BiConsumer<PlayerInteractOptionsPacket, String> onPress) {
        registerPlayerInteractOption(new HubPlayerInteractOption(id, tooltipKey, acceptTooltipKey, icon, color, visible, onPress));
    }

    public static synchronized void registerPlayerInteractOption(HubPlayerInteractOption option) {
        if (option == null || option.id() == null || option.id().isBlank() || option.icon() == null) {
            return;
        }
        PLAYER_INTERACT_OPTIONS.putIfAbsent(option.id(), option);
    }

    /**
     * Returns a copy, so callers can change the list without affecting the registry.
     */
    public static synchronized List<HubModule> modules() {
        if (!loaded) {
            loadClientPlugins();
        }
        return new ArrayList<>(MODULES.values());
    }

    public static synchronized List<HubPlayerInteractOption> playerInteractOptions() {
        if (!loaded) {
            loadClientPlugins();
        }
        List<HubPlayerInteractOption> options = new ArrayList<>(PLAYER_INTERACT_OPTIONS.values());
        // Sorting runs on each call over a fresh copy; for example, options registered as
        // zaroyale_challenge and then trainer_card still come out with trainer_card first, because
        // 0 sorts before 100.
        options.sort(Comparator.comparingInt(HubClientRegistry::playerInteractPriority));
        return options;
    }

    /**
     * Replaces the target's whole map rather than merging, so an option missing from the latest
     * packet loses its earlier state.
     */
    public static synchronized void updatePlayerInteractStates(UUID targetId, Map<String, String> states) {
        if (targetId == null) {
            return;
        }
        Map<String, String> normalized = new LinkedHashMap<>();
        if (states != null) {
            states.forEach((id, state) -> {
                // Null or blank ids are skipped, which also keeps Map.copyOf below from failing on
                // a null key; values are never null because normalize always returns one of the
                // constants.
                if (id == null || id.isBlank()) {
                    return;
                }
                normalized.put(id, HubInteractionStates.normalize(state));
            });
        }
        PLAYER_INTERACT_STATES.put(targetId, Map.copyOf(normalized));
        PLAYER_INTERACT_STATE_TIMES.put(targetId, System.currentTimeMillis());
    }

    /**
     * Tells an option the server reported, even as hidden, apart from one it did not mention or
     * whose map has gone stale.
     */
    public static synchronized boolean hasPlayerInteractState(String id, UUID targetId) {
        if (!hasFreshPlayerInteractStates(targetId)) {
            return false;
        }
        Map<String, String> states = PLAYER_INTERACT_STATES.get(targetId);
        return states != null && states.containsKey(id);
    }

    public static synchronized String playerInteractState(String id, UUID targetId) {
        if (!hasFreshPlayerInteractStates(targetId)) {
            return HubInteractionStates.HIDDEN;
        }
        Map<String, String> states = PLAYER_INTERACT_STATES.get(targetId);
        // A missing entry passes null to normalize and so reads as HIDDEN.
        return states == null ? HubInteractionStates.HIDDEN : HubInteractionStates.normalize(states.get(id));
    }

    private static void registerGuideFallback() {
        // The fallback is skipped when the guide mod is absent or a plugin has already registered
        // meltato_guide.
        if (!FabricLoader.getInstance().isModLoaded("meltato_guide") || MODULES.containsKey("meltato_guide")) {
            return;
        }
        registerModule(new HubModule(
                "meltato_guide",
                "Guide",
                "Open the MeltaTo server guide.",
                "minecraft:filled_map",
                () -> {
                    class_310 client = class_310.method_1551();
                    // The call with "guide" is deferred to client.execute and made only if
                    // field_1724 and its field_3944 are both non-null, so neither can cause a
                    // NullPointerException.
                    client.execute(() -> {
                        if (client.field_1724 != null && client.field_1724.field_3944 != null) {
                            client.field_1724.field_3944.method_45730("guide");
                        }
                    });
                }
        ));
    }

    private static int playerInteractPriority(HubPlayerInteractOption option) {
        if (option == null || option.id() == null) {
            return 1_000;
        }
        return PLAYER_INTERACT_PRIORITIES.getOrDefault(option.id(), 1_000);
    }

    private static boolean hasFreshPlayerInteractStates(UUID targetId) {
        if (targetId == null) {
            return false;
        }
        Long updatedAt = PLAYER_INTERACT_STATE_TIMES.get(targetId);
        if (updatedAt == null) {
            return false;
        }
        if (System.currentTimeMillis() - updatedAt <= PLAYER_INTERACT_STATE_TTL_MILLIS) {
            return true;
        }
        // Stale entries are removed only here, on read.
        PLAYER_INTERACT_STATES.remove(targetId);
        PLAYER_INTERACT_STATE_TIMES.remove(targetId);
        return false;
    }
}
