/*
 * Drives a scripted game through the Game helper and checks the text each run of steps prints, one
 * test per client-side job of the hub. Each test starts a game in its own temporary folder, mostly
 * with Alice and Bob already joined. It then sends key presses, clicks, chat, wheel choices and
 * ticks as strings, and asserts on the printed screens, payloads and chat. A step that opens a
 * screen leaves it open, so later runs often begin with "close".
 */
package com.meltato.hub.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each client-side job: keys, commands, screens and the wheel, as the player uses them. */
class ClientJobsTest {
    /**
     * JUnit gives every test method its own empty folder, so no game state carries over between
     * tests.
     */
    @TempDir
    Path dir;

    @Test
    void c01StartLoadsPluginsReceiversCommandAndKey() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // Server News is the plugin's module, so seeing it in the hub shows that plugins were
        // loaded at start.
        assertTrue(game.run("key H").contains("[Server News]"));
        assertTrue(game.run("close", "action Alice self").contains("== Trainer Card ==\nTrainer Card\nAlice\n"));
        assertTrue(game.run("close", "interact Bob").contains("\"Accept Challenge\""));
    }

    @Test
    void c02KeyOpensTheHubButNotOverAnotherScreen() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        assertTrue(game.run("key H").contains("== MeltaTo Hub =="));
        game.run("click Trainer Card");
        // The Trainer Card screen is still open, so this H press prints nothing.
        assertTrue(game.run("key H").isEmpty());
        assertTrue(game.run("close").contains("== screen closed =="));
        // Three more ticks after closing still print nothing, so the press made over the card was
        // dropped, not held back.
        assertTrue(game.run("tick 3").isEmpty(), "presses made over another screen are dropped");
    }

    @Test
    void c03HubCommandRunsOnTheClient() throws Exception {
        String out = Game.withAliceAndBob(dir).run("chat /hub");
        assertTrue(out.contains("== MeltaTo Hub =="));
        // MinecraftServer.onCommand prints "issued server command" for every command it receives,
        // so the missing line shows that /hub never left the client.
        assertFalse(out.contains("issued server command"));
    }

    @Test
    void c04HubListsModulesAndOpensThem() throws Exception {
        Game game = Game.withAliceAndBob(dir, "meltato_guide");
        String hub = game.run("key H");
        // Modules are listed in a fixed order: Trainer Card, then Server News, then Guide.
        assertTrue(hub.indexOf("[Trainer Card]") < hub.indexOf("[Server News]") && hub.indexOf("[Server News]") < hub.indexOf("[Guide]"));
        assertTrue(hub.contains("[Guide]\nOpen the MeltaTo server guide."));
        // The Guide module sends /guide to the server, which knows that command only because
        // OptionalMods adds it when meltato_guide is loaded.
        assertTrue(game.run("click Guide").contains("[server] Alice issued server command: /guide"));
        assertTrue(game.run("click Server News").contains("[chat] Server News: the example plugin is installed."));
        assertTrue(game.run("key H", "click Trainer Card").contains("[c2s] TrainerCardActionPayload[action=request_self"));
        // A second game in a subfolder, started without meltato_guide and with only Alice joined,
        // has no Guide entry.
        assertFalse(Game.start(dir.resolve("no-guide")).run("join Alice 0 64 0", "key H").contains("[Guide]"));
    }

    @Test
    void c05OwnCardSendsEachActionAndShowsTheReply() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        game.run("key H", "click Trainer Card");
        String out = game.run("click Equip Trainer");
        assertTrue(out.contains("[c2s] TrainerCardActionPayload[action=equip, slot=CHAT_TITLE, cosmeticId=meltato_hub:trainer_card_title/trainer"));
        assertTrue(out.contains("Equipped Trainer.\n") && out.contains("Chat Title: Trainer\n"));
        out = game.run("click Clear Slot");
        assertTrue(out.contains("[c2s] TrainerCardActionPayload[action=clear, slot=CHAT_TITLE,") && out.contains("Cleared Chat Title.\n"));
        // Actions on the player's own card carry empty slot and cosmetic fields and the all-zero
        // target UUID.
        assertTrue(game.run("click Hide Card Title").contains("action=set_public_stat, slot=, cosmeticId=, targetId=00000000-0000-0000-0000-000000000000, statId=example:stat/card_title, enabled=false"));
        // Two Next Slot steps move from the chat title slot to the slot that offers the Red chat
        // colour.
        game.run("click Next Slot", "click Next Slot");
        out = game.run("click Buy Red");
        assertTrue(out.contains("action=buy_cosmetic, slot=, cosmeticId=meltato_hub:chat_color/red") && out.contains("Error: You do not have enough Cobbledollars."));
        assertTrue(game.run("click Next Slot").contains("Underline  Locked: Reach 20M Cobbledollars."));
        // Four Previous Slot steps go back past the chat title to the badge slot.
        out = game.run("click Previous Slot", "click Previous Slot", "click Previous Slot", "click Previous Slot", "click Add First Steps");
        assertTrue(out.contains("slot=TRAINER_CARD_BADGE, cosmeticId=example:badge/first_steps") && out.contains("Trainer Card Badge: First Steps\n"));
        assertTrue(game.run("click Remove First Steps").contains("Removed First Steps.\n"));
        out = game.run("type Melta", "click Save Nickname");
        // A non-empty nickname is refused while Custom Nickname is locked.
        assertTrue(out.contains("action=set_nickname, slot=, cosmeticId=Melta") && out.contains("Error: Unlock Custom Nickname before setting a nickname."));
        // A bare "type" leaves the field empty, and saving an empty nickname clears the nickname,
        // which works even while it is locked.
        assertTrue(game.run("type", "click Save Nickname").contains("Cleared nickname.\n"));
    }

    @Test
    void c06PublicViewFromTheWheelIsReadOnly() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        // Bob equips a title through a server-side action, and then Alice opens the wheel on him.
        game.run("action Bob equip TRAINER_CARD_TITLE meltato_hub:trainer_card_title/trainer", "interact Bob");
        String card = game.run("wheel Trainer Card");
        assertTrue(card.contains("[c2s] TrainerCardActionPayload[action=request_view, slot=, cosmeticId=, targetId=" + ServerJobsTest.uuid("Bob")));
        assertTrue(card.contains("Trainer Card\nBob\n") && card.contains("Trainer Card Title: Trainer\n"));
        // Buttons are printed in square brackets, so no "[" after the card heading means the view
        // has no buttons.
        assertFalse(card.substring(card.indexOf("== Trainer Card ==")).contains("["), "no buttons on another player's card");
        // Bob leaves after the wheel has opened, so the view request reaches the server after he
        // is gone.
        assertTrue(game.run("close", "interact Bob", "leave Bob", "wheel Trainer Card").contains("Error: That trainer is no longer online."));
    }

    @Test
    void c07WheelAddsHubOptionsWithServerStates() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        game.run("join Carol 5 64 0");
        String bob = game.run("interact Bob");
        // Each wheel line gives the direction, the icon and whether it was found, the secondary
        // icon, the label and the RGB colour; Accept Challenge gets the exclamation icon and
        // orange because Bob has a server state for it.
        assertTrue(bob.contains("EAST: meltato_hub:textures/gui/interact/trainer_card.png (found) | secondary none | \"Trainer Card\" | colour none\n"
                + "SOUTHEAST: meltato_hub_example:textures/gui/interact/wave.png (found) | secondary none | \"Wave\" | colour none\n"
                + "SOUTH: meltato_hub_example:textures/gui/interact/challenge.png (found) | secondary cobblemon:textures/gui/interact/interact_wheel_icon_exclamation.png (found)"
                + " | \"Accept Challenge\" | colour 1.00,0.50,0.00\n"));
        String carol = game.run("close", "interact Carol");
        // Carol's server states hide Challenge but keep Wave.
        assertTrue(carol.contains("\"Wave\"") && !carol.contains("Challenge"), "a hidden server state removes the option");
        // Once Carol has moved to x=20, the Wave option's own check removes it.
        assertFalse(game.run("close", "move Carol 20 64 0", "interact Carol").contains("\"Wave\""), "without a server state the option's own check decides");
    }

    @Test
    void c08PluginModulesAndBothOptionFormsRun() throws Exception {
        Game game = Game.withAliceAndBob(dir);
        assertTrue(game.run("key H").contains("[Server News]\nRead what changed on the server this week."));
        // The Wave option reports the target's UUID in chat.
        assertTrue(game.run("close", "interact Bob", "wheel Wave").contains("[chat] You waved at " + ServerJobsTest.uuid("Bob") + "."));
        // The Challenge option reports the server state it was shown with.
        assertTrue(game.run("interact Bob", "wheel Accept Challenge").contains("[chat] Challenge pressed with state accept_available."));
    }
}
