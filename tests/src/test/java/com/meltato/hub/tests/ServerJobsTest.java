/*
 * Covers each server-side job by driving a game through console commands and reading back the
 * traced payloads, the last trainer card snapshot and the JSON files under config/meltato_hub.
 * Tests that restart the game repeat the join and the trace command before asking for a card, so
 * that the snapshot is printed again. The cases cover startup, the static cosmetic file, equipping
 * and clearing, badge toggles, stat visibility, the public view and its range checks, persistence,
 * shiny counting, provider entries and the interaction flow.
 */
package com.meltato.hub.tests;

import static com.meltato.hub.tests.Game.cosmetic;
import static com.meltato.hub.tests.Game.lastCard;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each server-side job, run through the stand-in game's console. */
class ServerJobsTest {
    private static final String TITLE = "meltato_hub:trainer_card_title/trainer";

    @TempDir
    Path dir;

    @Test
    void s01StartRegistersItemPayloadsCatalogueAndReceiver() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // Startup writes the default static catalogue file.
        assertTrue(Files.exists(dir.resolve("config/meltato_hub/static_cosmetics.json")));
        assertTrue(game.run("item use").contains("Used 1 meltato_hub:trainer_card"));
        String out = game.run("action Alice self");
        assertTrue(out.contains("[c2s] TrainerCardActionPayload[action=request_self"));
        assertTrue(lastCard(out).contains("playerName=Alice, editable=true, scope=catalog"));
    }

    @Test
    void s02TrainerCardItemPassesAndShowsDisabledTooltip() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // Using the item passes and leaves the stack unchanged, and the tooltip points to the hub
        // instead.
        assertTrue(game.run("item use").contains("PASS, hand holds 1 meltato_hub:trainer_card (unchanged)"));
        assertTrue(game.run("item tooltip").contains("[tooltip] <#AAAAAA>The Trainer Card is opened from the hub (H or /hub).</>"));
    }

    @Test
    void s03StaticCatalogueKeepsFileEntriesAndAppendsMissingDefaults() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        Path file = dir.resolve("config/meltato_hub/static_cosmetics.json");
        // The file renames the built-in title and adds a new entry. After the restart, file
        // entries keep their order and come first, and missing built-ins such as Bold are appended
        // after them.
        Files.writeString(file, "{\"cosmetics\": [{\"id\": \"" + TITLE + "\", \"displayName\": \"Ace\", \"slots\": [\"TRAINER_CARD_TITLE\"]},"
                + " {\"id\": \"meltato_hub:custom/extra\", \"displayName\": \"Extra\", \"slots\": [\"TRAINER_CARD_FRAME\"]}]}");
        String card = lastCard(game.run("restart", "join Alice 0 64 0", "trace on", "action Alice self"));
        assertTrue(cosmetic(card, TITLE).contains("displayName=Ace, "));
        assertTrue(card.indexOf("id=" + TITLE) < card.indexOf("id=meltato_hub:custom/extra"));
        assertTrue(cosmetic(card, "meltato_hub:chat_style/bold").contains("displayName=Bold"));
        // When the file fails to parse, the built-in catalogue is used, so both the rename and the
        // custom entry disappear.
        Files.writeString(file, "{ broken");
        card = lastCard(game.run("restart", "join Alice 0 64 0", "trace on", "action Alice self"));
        assertTrue(cosmetic(card, TITLE).contains("displayName=Trainer, "));
        assertEquals("", cosmetic(card, "meltato_hub:custom/extra"));
    }

    @Test
    void s05EquipAcceptsUnlockedAndRefusesBlankSlotAndLocked() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        String card = lastCard(game.run("action Alice equip TRAINER_CARD_TITLE " + TITLE));
        assertTrue(card.contains("statusMessage=Equipped Trainer., statusIsError=false"));
        assertTrue(card.contains("equipped={TRAINER_CARD_TITLE=" + TITLE + "}"));
        // Equipping is refused both for a locked cosmetic and for an unlocked one sent to a slot
        // that it does not list.
        assertTrue(lastCard(game.run("action Alice equip CHAT_STYLE meltato_hub:chat_style/bold"))
                .contains("statusMessage=That cosmetic is locked or unavailable., statusIsError=true"));
        assertTrue(lastCard(game.run("action Alice equip CHAT_STYLE " + TITLE))
                .contains("statusMessage=That cosmetic is locked or unavailable., statusIsError=true"));
        // A slot name that is not a real slot is refused.
        assertTrue(lastCard(game.run("action Alice equip - " + TITLE)).contains("statusIsError=true"));
        // Equipping with no cosmetic id clears the slot, just as clear does.
        card = lastCard(game.run("action Alice equip TRAINER_CARD_TITLE"));
        assertTrue(card.contains("statusMessage=Cleared Trainer Card Title., statusIsError=false"));
        assertTrue(card.contains("equipped={}"));
    }

    @Test
    void s06BadgesToggleInAndOut() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        game.run("action Alice equip TRAINER_CARD_BADGE example:badge/first_steps");
        // Badges share one slot, joined with '|' in the order added. Equipping a badge that is
        // already on removes it.
        String card = lastCard(game.run("catch Alice eevee shiny", "action Alice equip TRAINER_CARD_BADGE example:badge/shiny_hunter"));
        assertTrue(card.contains("statusMessage=Added Shiny Hunter."));
        assertTrue(card.contains("TRAINER_CARD_BADGE=example:badge/first_steps|example:badge/shiny_hunter"));
        card = lastCard(game.run("action Alice equip TRAINER_CARD_BADGE example:badge/first_steps"));
        assertTrue(card.contains("statusMessage=Removed First Steps."));
        assertTrue(card.contains("TRAINER_CARD_BADGE=example:badge/shiny_hunter}"));
    }

    @Test
    void s07ClearEmptiesTheSlot() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        game.run("action Alice equip TRAINER_CARD_TITLE " + TITLE);
        String card = lastCard(game.run("action Alice clear TRAINER_CARD_TITLE"));
        assertTrue(card.contains("statusMessage=Cleared Trainer Card Title., statusIsError=false"));
        // Clearing also removes the id from the saved file.
        assertFalse(game.file("trainer_cards.json").contains(TITLE));
    }

    @Test
    void s09StatVisibilityToggles() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // Hiding a stat stores false under its id in publicStats. An unknown stat id is refused.
        String card = lastCard(game.run("action Alice stat example:stat/shinies_caught false"));
        assertTrue(card.contains("statusMessage=Hiding Shinies Caught."));
        assertTrue(card.contains("example:stat/shinies_caught=false"));
        assertTrue(lastCard(game.run("action Alice stat example:stat/nope true")).contains("statusMessage=That public stat is not available., statusIsError=true"));
    }

    @Test
    void s11PublicViewShowsOnlyEquippedUnlockedAndVisible() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // Bob hides his card title stat, so the public view must leave out that stat.
        game.run("action Bob equip TRAINER_CARD_TITLE " + TITLE, "action Bob stat example:stat/card_title false");
        String card = lastCard(game.run("action Alice view Bob"));
        assertTrue(card.contains("playerName=Bob, editable=false, scope=public"));
        // The public card lists the equipped title as its first cosmetic and leaves out cosmetics
        // that are not equipped.
        assertTrue(card.contains("cosmetics=[CosmeticEntry[id=" + TITLE + ","));
        assertFalse(card.contains("meltato_hub:chat_style/bold"));
        assertTrue(card.contains("example:stat/shinies_caught") && !card.contains("example:stat/card_title"));
        // The range check fails both at a distance of 100 blocks and in another dimension, even at
        // nearby coordinates.
        assertTrue(lastCard(game.run("move Bob 100 64 0", "action Alice view Bob"))
                .contains("statusMessage=That trainer is no longer in interaction range., statusIsError=true"));
        assertTrue(lastCard(game.run("move Bob 1 64 0 minecraft:the_nether", "action Alice view Bob"))
                .contains("statusMessage=That trainer is no longer in interaction range."));
        // Once the target is offline, the reply carries the name Trainer and an error status.
        assertTrue(lastCard(game.run("leave Bob", "action Alice view Bob"))
                .contains("playerName=Trainer, editable=false, scope=public, statusMessage=That trainer is no longer online., statusIsError=true"));
    }

    @Test
    void s12CardPersistsAcrossRestart() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // The equipped title, the hidden stat and the shiny catch must all survive the restart.
        game.run("action Alice equip TRAINER_CARD_TITLE " + TITLE, "action Alice stat example:stat/card_title false", "catch Alice mew shiny");
        String card = lastCard(game.run("restart", "join Alice 0 64 0", "trace on", "action Alice self"));
        assertTrue(card.contains("TRAINER_CARD_TITLE=" + TITLE));
        assertTrue(card.contains("example:stat/card_title=false"));
        assertTrue(card.contains("label=Shinies Caught, value=1,"));
    }

    @Test
    void s13ShinyCatchesAndHatchesCountOnce() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // One shiny catch, one shiny hatch and one plain catch, so the count is 2.
        String out = game.run("catch Alice pikachu shiny", "hatch Alice togepi shiny", "catch Alice rattata", "action Alice self");
        assertTrue(lastCard(out).contains("label=Shinies Caught, value=2,"));
        // Pulls the shinyCaughtPokemonIds array out of the saved text by splitting and counts its
        // comma-separated items. The split pattern depends on the space after the colon in the
        // file's formatting.
        assertEquals(2, game.file("trainer_cards.json").split("\"shinyCaughtPokemonIds\": \\[")[1].split("]")[0].split(",").length);
    }

    @Test
    void s19ProvidersAddCosmeticsAndStats() throws Exception {
        String card = lastCard(Game.withAliceAndBob(dir).run("action Alice self"));
        // Example plugin entries carry their own source and unlock hint.
        assertTrue(cosmetic(card, "example:badge/first_steps").contains("source=example, displayName=First Steps"));
        assertTrue(cosmetic(card, "example:badge/shiny_hunter").contains("unlocked=false, unlockHint=Catch a shiny Pokemon."));
        assertTrue(card.contains("StatEntry[id=example:stat/card_title, source=example, label=Card Title, value=None"));
    }

    @Test
    void s20InteractionRequestSendsEligibilityBeforeTheWheel() throws Exception {
        String out = Game.withAliceAndBob(dir).run("interact Bob");
        // Bob appears under his offline UUID, computed by the uuid helper.
        assertTrue(out.contains("[s2c] HubInteractEligibilityPayload[targetId=" + uuid("Bob")));
        assertTrue(out.contains("example_challenge=accept_available") && out.contains("trainer_card=challenge_available"));
        // The eligibility payload must come before the wheel header.
        assertTrue(out.indexOf("HubInteractEligibilityPayload") < out.indexOf("== Interact =="));
    }

    @Test
    void s21PublicCallsReadTheCardAndOpenIt() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        String card = lastCard(game.run("action Alice equip TRAINER_CARD_TITLE " + TITLE, "action Alice self"));
        // The example stat reports the equipped title id as its value.
        assertTrue(card.contains("label=Card Title, value=" + TITLE));
        // A shiny catch by itself produces a fresh snapshot with a blank status and the count
        // updated to 1.
        String out = game.run("catch Alice eevee shiny");
        assertTrue(lastCard(out).contains("statusMessage=, statusIsError=false"));
        assertTrue(lastCard(out).contains("label=Shinies Caught, value=1,"));
    }

    /**
     * Name-based UUID of "OfflinePlayer:" plus the name in UTF-8, so that tests can match the
     * target id that the game prints.
     */
    static String uuid(String name) {
        return java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
    }
}
