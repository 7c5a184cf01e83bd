/*
 * Runs every game with the hubtest.plugin system property set, alongside the example plugin, and
 * checks how the hub treats what the test plugin registers. The cases cover default values for
 * missing cosmetic fields, ids that clash with built-ins, providers that throw, state names in
 * upper case, and the placement of wheel options. The badge and public-view cases check that an
 * equipped badge whose unlock no longer holds is dropped on the next toggle or left out of the
 * public card.
 */
package com.meltato.hub.tests;

import static com.meltato.hub.tests.Game.cosmetic;
import static com.meltato.hub.tests.Game.lastCard;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the provider and plugin APIs rest on, run with the test plugin's odd registrations. */
class PluginRulesTest {
    private static final String TITLE = "meltato_hub:trainer_card_title/trainer";

    @TempDir
    Path dir;

    /**
     * Set before each test so it is already in place when the test starts its game.
     */
    @BeforeEach
    void enablePlugin() {
        System.setProperty("hubtest.plugin", "true");
    }

    /**
     * System properties are JVM-wide, so clearing keeps the flag out of later test classes in the
     * same run.
     */
    @AfterEach
    void disablePlugin() {
        System.clearProperty("hubtest.plugin");
    }

    @Test
    void providerMapsAreParsedWithDefaultsAndFailuresAreContained() throws Exception {
        String card = lastCard(Game.withAliceAndBob(dir).run("action Alice self"));
        assertTrue(cosmetic(card, TITLE).contains("displayName=Trainer, "), "built-in entries win over provider entries with the same id");
        // A provider entry with most fields missing is filled in: the display name falls back to
        // the id, the description and hint are empty, and the entry is locked and unaffordable.
        assertEquals("CosmeticEntry[id=hub_test:parsed, source=hub_test, displayName=hub_test:parsed, description=, slots=[CHAT_TITLE], "
                + "unlocked=false, unlockHint=, color=3430008, iconItemId=, purchasable=true, purchasePrice=250, canAfford=false]",
                cosmetic(card, "hub_test:parsed"));
        // Entries with no slots or a blank id are left out of the card.
        assertFalse(card.contains("hub_test:no_slots") || card.contains("CosmeticEntry[id=, "));
        assertTrue(card.contains("id=hub_test:partial/first"), "entries made before a provider fails are kept");
        assertTrue(card.contains("StatEntry[id=hub_test:stat/wins_today, source=hub_test, label=Wins Today, value=3, iconItemId=, data=[Pikachu, pikachu]]"));
        assertFalse(card.contains("dropped"));
        assertTrue(card.contains("label=Card Title"), "a failing stat provider does not stop the others");
    }

    @Test
    void interactionStatesAreNormalizedAndOverrideTheTrainerCard() throws Exception {
        // Interacting with Bob prints both the eligibility states and the wheel.
        String out = Game.withAliceAndBob(dir).run("interact Bob");
        // States from a provider that throws, or given in upper case, end up hidden. The trainer
        // card state is also set to hidden, so its wheel option is absent.
        for (String state : List.of("hub_test_throws=hidden", "hub_test_upper=hidden", "trainer_card=hidden", "example_challenge=accept_available")) {
            assertTrue(out.contains(state), state);
        }
        assertFalse(out.contains("\"Trainer Card\""));
    }

    @Test
    void wheelPlacesByPriorityThenLeastFilledAndSkipsFailingOptions() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        String wheel = game.run("interact Bob");
        // Common prefix of a test option with a missing icon and no secondary icon.
        String icon = "hub_test:textures/gui/interact/test.png (missing) | secondary none | ";
        // Two options land on EAST in this order, and SOUTHEAST holds a test option before the
        // example's wave option, which checks placement by priority first and then by the
        // least-filled direction.
        assertTrue(wheel.contains("EAST: " + icon + "\"ZA\" | colour none\nEAST: " + icon + "\"Fill 5\""), wheel);
        assertTrue(wheel.contains("SOUTHEAST: " + icon + "\"Gym\" | colour none\nSOUTHEAST: meltato_hub_example:textures/gui/interact/wave.png"));
        assertTrue(wheel.contains("NORTH: " + icon + "\"Fill 4\""));
        assertTrue(wheel.contains("SOUTH: meltato_hub_example:textures/gui/interact/challenge.png (found) | secondary "
                + "cobblemon:textures/gui/interact/interact_wheel_icon_exclamation.png (found) | \"Accept Challenge\" | colour 1.00,0.50,0.00"));
        // Options with no icon, or that throw or fail a null check, never reach the wheel.
        assertFalse(wheel.contains("No Icon") || wheel.contains("Throws") || wheel.contains("Null Check"));
        // Pressing an option must close the screen without any error in the output.
        String pressed = game.run("wheel ZA");
        assertTrue(pressed.contains("== screen closed ==") && !pressed.contains("Error"));
    }

    @Test
    void badgeToggleDropsBadgesThatAreNoLongerUnlocked() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // The shiny catch and the equipped title are what let these three badges be equipped. The
        // titled badge needs the title, as its refusal at the end shows.
        game.run("catch Alice eevee shiny", "action Alice equip TRAINER_CARD_TITLE " + TITLE);
        for (String badge : List.of("example:badge/first_steps", "hub_test:badge/titled", "example:badge/shiny_hunter")) {
            game.run("action Alice equip TRAINER_CARD_BADGE " + badge);
        }
        // The titled badge locks once the title is cleared, but it stays equipped until the next
        // badge toggle drops it.
        game.run("action Alice clear TRAINER_CARD_TITLE");
        String card = lastCard(game.run("action Alice equip TRAINER_CARD_BADGE example:badge/shiny_hunter"));
        assertTrue(card.contains("statusMessage=Removed Shiny Hunter."));
        assertTrue(card.contains("equipped={TRAINER_CARD_BADGE=example:badge/first_steps}"));
        assertTrue(lastCard(game.run("action Alice equip TRAINER_CARD_BADGE hub_test:badge/titled"))
                .contains("statusMessage=That badge is locked or unavailable., statusIsError=true"));
    }

    @Test
    void publicViewLeavesOutEquippedCosmeticsThatAreLocked() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // Bob's titled badge is equipped while his title is set, and then the title is cleared.
        // The public view must leave that badge out.
        game.run("action Bob equip TRAINER_CARD_TITLE " + TITLE, "action Bob equip TRAINER_CARD_BADGE hub_test:badge/titled",
                "action Bob equip TRAINER_CARD_BADGE example:badge/first_steps", "action Bob clear TRAINER_CARD_TITLE");
        String card = lastCard(game.run("action Alice view Bob"));
        assertTrue(card.contains("equipped={TRAINER_CARD_BADGE=example:badge/first_steps}"), card);
        assertFalse(card.contains("hub_test:badge/titled"));
    }
}
