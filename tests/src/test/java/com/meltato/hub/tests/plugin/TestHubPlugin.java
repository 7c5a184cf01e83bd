/*
 * Registers malformed, oddly named and failing hub entries from a plugin on the tests' class path,
 * but only when the system property hubtest.plugin is true. With a server-side provider registrar
 * it adds cosmetic, card stat and player interaction providers. With a client registrar it adds
 * modules and player interact options. The entries cover null maps and missing ids or slots, an id
 * that clashes with a built-in cosmetic, and values typed as strings. They also cover providers
 * that throw part way or on every call, blank, padded or mixed-case ids, and options with no icon
 * or a failing check.
 */
package com.meltato.hub.tests.plugin;

import com.meltato.hub.api.TrainerCardCosmetics;
import com.meltato.hub.client.HubClientRegistrar;
import com.meltato.hub.server.HubProviderRegistrar;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * A plugin mod on the tests' class path that registers odd and failing providers and options. It
 * stays quiet unless the system property hubtest.plugin is set, so the job tests do not see it.
 */
public final class TestHubPlugin {
    /**
     * The handle arrives as Object, and the instanceof patterns choose which set to register; a
     * handle of any other type registers nothing. Boolean.getBoolean is true only if the
     * property's text equals "true", ignoring case.
     */
    public void registerMeltaToHub(Object handle) {
        if (!Boolean.getBoolean("hubtest.plugin")) {
            return;
        }
        if (handle instanceof HubProviderRegistrar registrar) {
            registrar.registerCosmeticProvider(" Hub_Test ", player -> {
                List<Map<String, Object>> maps = new ArrayList<>();
                // In order: a null entry, an entry with no id, one with no slots, and one reusing
                // a built-in title id with its slot given as a plain string.
                maps.add(null);
                maps.add(Map.of("slots", List.of("CHAT_TITLE")));
                maps.add(Map.of("id", "hub_test:no_slots"));
                maps.add(Map.of("id", "meltato_hub:trainer_card_title/trainer", "displayName", "Impostor", "slots", "TRAINER_CARD_TITLE"));
                // Every value here is a string, the slot list repeats CHAT_TITLE in other case and
                // padding and adds a blank, and the colour has eight hex digits.
                maps.add(Map.of("id", "hub_test:parsed", "slots", List.of("chat_title", " CHAT_TITLE ", ""), "color", "#12345678",
                        "unlocked", "yes", "purchasable", "TRUE", "purchasePrice", "250"));
                // unlocked is the negation of isEquipped for the TRAINER_CARD_TITLE slot with an
                // empty id. It is worked out again each time the provider runs for a player.
                maps.add(Map.of("id", "hub_test:badge/titled", "displayName", "Titled", "slots", "TRAINER_CARD_BADGE",
                        "unlocked", !TrainerCardCosmetics.isEquipped(player, "TRAINER_CARD_TITLE", "")));
                return maps;
            });
            // A list of size 2 whose get(0) returns an entry and whose get(1) throws, so the
            // provider fails after yielding one cosmetic.
            registrar.registerCosmeticProvider("hub_test_partial", player -> new AbstractList<>() {
                @Override
                public Map<String, Object> get(int index) {
                    if (index > 0) {
                        throw new IllegalStateException("provider failed part way");
                    }
                    return Map.of("id", "hub_test:partial/first", "slots", "CHAT_FLARE");
                }

                @Override
                public int size() {
                    return 2;
                }
            });
            // The first stat's data repeats Pikachu in another case and includes a blank; the
            // second stat has a blank label.
            registrar.registerCardStatProvider("Hub_Test", player -> List.of(
                    Map.of("label", "Wins Today", "value", 3, "data", List.of("Pikachu", "pikachu", " ", "Pikachu")),
                    Map.of("label", " ", "value", "dropped")));
            // These two providers throw on every call.
            registrar.registerCardStatProvider("hub_test_broken", player -> {
                throw new IllegalStateException("stat provider down");
            });
            registrar.registerPlayerInteractionProvider("hub_test_throws", (viewer, target) -> {
                throw new IllegalStateException("interaction provider down");
            });
            // One interaction status is returned in upper case, and the padded, mixed-case id
            // answers "hidden".
            registrar.registerPlayerInteractionProvider("hub_test_upper", (viewer, target) -> "ACCEPT_AVAILABLE");
            registrar.registerPlayerInteractionProvider(" Trainer_Card ", (viewer, target) -> "hidden");
        } else if (handle instanceof HubClientRegistrar registrar) {
            class_2960 icon = class_2960.method_60655("hub_test", "textures/gui/interact/test.png");
            // Reuses the trainer_card module id, followed by a module with a blank id.
            registrar.registerModule("trainer_card", "Impostor Card", "Registered second.", "", () -> { });
            registrar.registerModule(" ", "Blank", "No id.", "", () -> { });
            registrar.registerModule("meltato_guide", "Plugin Guide", "The plugin's own guide.", "", () -> { });
            // Reuses option ids of other features, and the ZA option's press action throws.
            registrar.registerPlayerInteractOption("meltato_gym_league_challenge", "Gym", icon, packet -> true, packet -> { });
            registrar.registerPlayerInteractOption("zaroyale_challenge", "ZA", icon, packet -> true, packet -> {
                throw new IllegalStateException("press failed");
            });
            // Options with a null icon, a check that throws, and a check that returns null.
            registrar.registerPlayerInteractOption("hub_test_no_icon", "No Icon", null, packet -> true, packet -> { });
            registrar.registerPlayerInteractOption("hub_test_check_throws", "Throws", icon, packet -> {
                throw new IllegalStateException("check failed");
            }, packet -> { });
            registrar.registerPlayerInteractOption("hub_test_null_check", "Null Check", icon, packet -> null, packet -> { });
            // Registers five options through the seven-argument overload, each with an empty
            // string, -1 and a null press action.
            for (int fill = 1; fill <= 5; fill++) {
                registrar.registerPlayerInteractOption("hub_test_fill_" + fill, "Fill " + fill, "", icon, -1, packet -> true, null);
            }
        }
    }
}
