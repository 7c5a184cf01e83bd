/*
 * Drives each optional-mod integration through console commands on a game started with only the
 * mods that a test names. The effects are then read from the last trainer card snapshot, the saved
 * card file, player balances, chat lines and permission nodes. Each test gets its own temporary
 * directory, so balances, unlocks and files never carry over between tests. The last test starts
 * with no optional mods and checks that the same actions turn into refusals or plain output.
 */
package com.meltato.hub.tests;

import static com.meltato.hub.tests.Game.cosmetic;
import static com.meltato.hub.tests.Game.lastCard;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of the optional-mod integrations, run through the stand-in game's console. */
class OptionalJobsTest {
    /**
     * Ids shared across tests. The snapshots below price the red frame at 250,000 and the nickname
     * unlock at 5,000,000.
     */
    private static final String FRAME_RED = "meltato_hub:trainer_card_frame/red";
    private static final String NICKNAME = "meltato_hub:nickname/custom";
    private static final String TITLE = "meltato_hub:trainer_card_title/trainer";
    private static final String DRAGON_LORD = "meltato_hub:overworld_display/t7_dragon_lord";

    /**
     * JUnit makes a new directory per test, so each game starts with empty config and save data.
     */
    @TempDir
    Path dir;

    @Test
    void s04OwnCardShowsMoneyTeamAndPurchaseState() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobbledollars");
        // The balance is set before the catches and the card request, so the snapshot shows
        // 1,234,567 formatted with commas and the two species as team data in catch order.
        String card = lastCard(game.run("money Alice 1234567", "catch Alice pikachu", "catch Alice eevee", "action Alice self"));
        assertTrue(card.contains("StatEntry[id=meltato_hub:stat/money, source=CobbleDollars, label=Money, value=1,234,567,"));
        assertTrue(card.contains("label=Current Team, value=Current party, iconItemId=, data=[cobblemon:pikachu, cobblemon:eevee]]"));
        // With 1,234,567 the 250,000 frame is affordable, while the 5,000,000 nickname below is
        // not.
        assertTrue(cosmetic(card, FRAME_RED).endsWith("unlocked=false, unlockHint=Buy this Trainer Card color once to unlock it for every "
                + "Trainer Card color option. Cost: $250,000., color=15035247, iconItemId=, purchasable=true, purchasePrice=250000, canAfford=true]"));
        assertTrue(cosmetic(card, NICKNAME).endsWith("purchasable=true, purchasePrice=5000000, canAfford=false]"));
    }

    @Test
    void s08BuyWithdrawsAndStoresOrRefuses() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobbledollars");
        // 300,000 leaves 50,000 after the 250,000 frame is bought.
        game.run("money Alice 300000");
        String card = lastCard(game.run("action Alice buy " + FRAME_RED));
        assertTrue(card.contains("statusMessage=Unlocked Red., statusIsError=false"));
        assertTrue(cosmetic(card, FRAME_RED).contains("unlocked=true"));
        // The purchase is saved under the key trainer_card_color:red, not under the frame's
        // cosmetic id.
        assertTrue(game.file("trainer_cards.json").contains("\"trainer_card_color:red\""));
        assertTrue(game.run("money Alice").contains("Alice has 50,000"));
        // Each refusal must leave the balance at 50,000: lack of money, a challenge-only cosmetic
        // and a repeat purchase.
        assertTrue(lastCard(game.run("action Alice buy meltato_hub:trainer_card_frame/orange"))
                .contains("statusMessage=You do not have enough Cobbledollars., statusIsError=true"));
        assertTrue(lastCard(game.run("action Alice buy meltato_hub:chat_style/bold"))
                .contains("statusMessage=That cosmetic is unlocked through a challenge., statusIsError=true"));
        assertTrue(lastCard(game.run("action Alice buy " + FRAME_RED))
                .contains("statusMessage=That cosmetic is already unlocked., statusIsError=true"));
        assertTrue(game.run("money Alice").contains("Alice has 50,000"));
    }

    @Test
    void s10NicknameNeedsTheUnlockAndClears() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobbledollars");
        // Setting a nickname is refused until the unlock is owned.
        assertTrue(lastCard(game.run("action Alice nickname Melta"))
                .contains("statusMessage=Unlock Custom Nickname before setting a nickname., statusIsError=true"));
        // 5,000,000 pays exactly for the unlock, which leaves 0.
        game.run("money Alice 5000000", "action Alice buy " + NICKNAME);
        assertTrue(game.run("money Alice").contains("Alice has 0"));
        String card = lastCard(game.run("action Alice nickname Melta"));
        assertTrue(card.contains("statusMessage=Nickname updated., statusIsError=false"));
        assertTrue(card.contains("equipped={NICKNAME=Melta}"));
        // A nickname action with no name clears it and drops the NICKNAME entry from equipped.
        card = lastCard(game.run("action Alice nickname"));
        assertTrue(card.contains("statusMessage=Cleared nickname., statusIsError=false"));
        assertTrue(card.contains("equipped={}"));
    }

    @Test
    void s14RaidWinsStoreKeysAndOpenRaidCosmetics() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobblemonraiddens");
        // A lost T7 raid shows the hint but writes no raid key to the file.
        String card = lastCard(game.run("raid Alice 7 rayquaza loss", "action Alice self"));
        assertTrue(cosmetic(card, DRAGON_LORD).contains("unlocked=false, unlockHint=Beat a T7 Rayquaza raid."));
        assertFalse(game.file("trainer_cards.json").contains("raid:"));
        // Each win stores a tier key followed by a tier-and-species key. Whitespace is stripped so
        // the check does not depend on the file's formatting.
        card = lastCard(game.run("raid Alice 6 kyogre win", "raid Alice 7 rayquaza win", "action Alice self"));
        assertTrue(game.file("trainer_cards.json").replaceAll("\\s", "")
                .contains("\"unlockKeys\":[\"raid:tier_six\",\"raid:tier_six:kyogre\",\"raid:tier_seven\",\"raid:tier_seven:rayquaza\"]"));
        assertTrue(cosmetic(card, "meltato_hub:username_style/underline").contains("unlocked=true"));
        assertTrue(cosmetic(card, DRAGON_LORD).contains("unlocked=true"));
        assertTrue(cosmetic(card, "meltato_hub:overworld_display/t7_primordial").contains("unlocked=false"), "a T6 Kyogre win opens no T7 title");
        // An unlocked raid title can then be equipped into the overworld display slot.
        assertTrue(lastCard(game.run("action Alice equip OVERWORLD_DISPLAY " + DRAGON_LORD)).contains("statusMessage=Equipped Dragon Lord."));
    }

    @Test
    void s15StyledChatTintsTheArrowAndStylesTheMessage() throws Exception {
        // Before any purchase, chat already gains the arrow but no color tags.
        Game game = Game.withAliceAndBob(dir, "cobbledollars", "placeholder-api", "styledchat");
        assertTrue(game.run("chat hello everyone").contains("[chat] <Alice> ➤ hello everyone\n"));
        // 21,000,000 covers the red color purchase. The underline style is equipped with no
        // purchase.
        game.run("money Alice 21000000", "action Alice buy meltato_hub:chat_color/red", "action Alice equip CHAT_COLOR meltato_hub:chat_color/red",
                "action Alice equip CHAT_STYLE meltato_hub:chat_style/underline");
        // The color tints the arrow alone, while the message gets the color and the style
        // together.
        assertTrue(game.run("chat hello everyone").contains("[chat] <Alice> <#E56B6F>➤</> <#E56B6F underline>hello everyone</>\n"));
    }

    @Test
    void s16LuckPermsMirrorsChatCosmeticsAsNodes() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobbledollars", "luckperms");
        // Fills all four chat slots so that each one is mirrored as nodes.
        game.run("money Alice 21000000", "action Alice buy meltato_hub:chat_color/red", "action Alice equip CHAT_COLOR meltato_hub:chat_color/red",
                "action Alice equip CHAT_STYLE meltato_hub:chat_style/underline", "action Alice equip CHAT_TITLE " + TITLE,
                "action Alice equip CHAT_FLARE meltato_hub:chat_flare/gold_bold");
        // Six nodes: the title as a prefix plus an active marker, one permission each for flare,
        // color and style, with ':' and '/' in the ids written as '_', and a color-plus-style
        // combo node.
        assertTrue(game.run("lp Alice").contains("Alice has 6 node(s)\n  prefix 50000 <c:#E7C96A>Trainer</c>\n"
                + "  permission meltato.hub.chat_title.active\n  permission meltato.hub.chat_flare.meltato_hub_chat_flare_gold_bold\n"
                + "  permission meltato.hub.chat_color.meltato_hub_chat_color_red\n"
                + "  permission meltato.hub.chat_style.meltato_hub_chat_style_underline\n  permission meltato.hub.chat_combo.red.underline\n"));
        // Clearing the title and the style removes the prefix, the active marker, the style node
        // and the combo node, which leaves flare and color.
        String lp = game.run("action Alice clear CHAT_TITLE", "action Alice clear CHAT_STYLE", "lp Alice");
        assertTrue(lp.contains("Alice has 2 node(s)\n  permission meltato.hub.chat_flare.meltato_hub_chat_flare_gold_bold\n"
                + "  permission meltato.hub.chat_color.meltato_hub_chat_color_red\n"), lp);
    }

    @Test
    void s17StyledNicknamesFollowNicknameAndUsernameColor() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobbledollars", "styled-nicknames");
        // This balance covers the blue color now and the 5,000,000 nickname unlock later.
        game.run("money Alice 5250000", "action Alice buy meltato_hub:username_color/blue");
        // Each line prints the nickname before and after the sync. With no nickname set, the
        // player's own name takes the color.
        assertTrue(game.run("action Alice equip USERNAME_COLOR meltato_hub:username_color/blue", "nick Alice")
                .contains("[styled-nicknames] Alice: <c:#6AB7E8>Alice</c> -> <#6AB7E8>Alice</>\n"));
        assertTrue(game.run("action Alice buy " + NICKNAME, "action Alice nickname Melta", "nick Alice")
                .contains("[styled-nicknames] Alice: <c:#6AB7E8>Melta</c> -> <#6AB7E8>Melta</>\n"));
        // With both the nickname and the color cleared, the plain name shows.
        assertTrue(game.run("action Alice nickname", "action Alice clear USERNAME_COLOR", "nick Alice")
                .contains("[styled-nicknames] Alice: (no nickname) -> Alice\n"));
    }

    @Test
    void s18JoinRefreshesRuntimeCosmetics() throws Exception {
        // Only the permission mod is loaded, and the title is equipped without a purchase.
        Game game = Game.withAliceAndBob(dir, "luckperms");
        game.run("action Alice equip CHAT_TITLE " + TITLE);
        // After a restart, rejoining alone must rebuild the prefix and the title node from the
        // saved card.
        String lp = game.run("restart", "join Alice 0 64 0", "lp Alice");
        assertTrue(lp.contains("Alice has 2 node(s)\n  prefix 50000 <c:#E7C96A>Trainer</c>\n  permission meltato.hub.chat_title.active\n"), lp);
    }

    @Test
    void withoutTheOptionalModsTheSameActionsStayQuiet() throws Exception {
        // With no optional mods, the money stat is missing, the frame is unaffordable, a purchase
        // reports lack of funds, the nickname stays locked and chat has no arrow.
        Game game = Game.withAliceAndBob(dir);
        String card = lastCard(game.run("action Alice equip CHAT_TITLE " + TITLE));
        assertTrue(card.contains("statusMessage=Equipped Trainer., statusIsError=false"));
        assertFalse(card.contains("meltato_hub:stat/money"));
        assertTrue(cosmetic(card, FRAME_RED).endsWith("canAfford=false]"));
        assertTrue(lastCard(game.run("action Alice buy " + FRAME_RED))
                .contains("statusMessage=You do not have enough Cobbledollars., statusIsError=true"));
        assertTrue(lastCard(game.run("action Alice nickname Melta")).contains("statusMessage=Unlock Custom Nickname before setting a nickname."));
        assertTrue(game.run("chat hello").contains("[chat] <Alice> hello\n"));
    }
}
