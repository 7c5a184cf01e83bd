/*
 * Checks which trainer card cosmetics unlock under each optional mod's rules, and how equipped
 * cosmetics are formatted for the chat, permission and nickname bridges. Each test starts a Game
 * with Alice, Bob and the named mods, then drives it with text commands such as money, za, catch,
 * raid, advancement and action. It reads Alice's card through self, and assertUnlocked searches
 * that text for each id's unlocked flag. Rule thresholds are tested on both sides of their edge,
 * for example 59 against 60 ZA wins. startWithCustomCosmetics writes a static catalogue first, so
 * that odd ids reach the formatters.
 */
package com.meltato.hub.tests;

import static com.meltato.hub.tests.Game.cosmetic;
import static com.meltato.hub.tests.Game.lastCard;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The unlock rules of the trainer card cosmetics and the formatting rules of the chat bridges. */
class UnlockRulesTest {
    private static final String HUB = "meltato_hub:";
    /**
     * Prefix shared by the overworld display ids checked in the raid test.
     */
    private static final String DISPLAY = HUB + "overworld_display/t7_";
    /** Catalogue entries with odd ids (free: they match no unlock rule), written before the game starts. */
    private static final String CUSTOM = "{\"cosmetics\": ["
            + "{\"id\": \"meltato_hub:custom/Fire--Red\", \"slots\": [\"CHAT_COLOR\"], \"color\": \"FF0000\"},"
            + "{\"id\": \"meltato_hub:custom/italic/Bold\", \"slots\": [\"CHAT_STYLE\", \"USERNAME_STYLE\"]},"
            + "{\"id\": \"meltato_hub:custom/title\", \"displayName\": \"A<B>\", \"slots\": [\"CHAT_TITLE\"], \"color\": \"123456\"},"
            + "{\"id\": \"meltato_hub:custom/sky\", \"slots\": [\"USERNAME_COLOR\"], \"color\": \"3366CC\"}]}";

    @TempDir
    Path dir;

    @Test
    void moneyRulesShareCardColoursFreeClassicPriceNicknameAndGateChatUnderline() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobbledollars");
        // After buying the red trainer card frame, red counts as unlocked for every one of the 13
        // card colour prefixes in the loop below.
        String card = self(game, "money Alice 19999999", "action Alice buy " + HUB + "trainer_card_frame/red");
        for (String prefix : List.of("head_frame", "cobblemon_frame", "frame", "background", "money_color", "za_rank_color", "season_position_color",
                "name_color", "title_color", "star_color", "badge_background", "badge_outline", "cobblemon_background")) {
            assertUnlocked(card, true, HUB + "trainer_card_" + prefix + "/red");
        }
        // The purchase shares only red, not orange, and does not reach chat or username colours.
        // Chat underline stays locked at this balance and unlocks after "money Alice 20000000".
        assertUnlocked(card, false, HUB + "trainer_card_frame/orange", HUB + "chat_color/red", HUB + "username_color/red", HUB + "chat_style/underline");
        // The classic background is free: it is unlocked, has no hint and is not for sale.
        assertTrue(cosmetic(card, HUB + "trainer_card_background/classic").contains("unlocked=true, unlockHint=, color=2503224, iconItemId=, purchasable=false"));
        // The custom nickname's hint states its price, 5,000,000, which the styled nickname test
        // pays before setting a nickname.
        assertTrue(cosmetic(card, HUB + "nickname/custom").contains("unlockHint=Buy Custom Nickname to enter a custom nickname. Cost: $5,000,000., "));
        assertUnlocked(self(game, "money Alice 20000000"), true, HUB + "chat_style/underline");
    }

    @Test
    void zaRoyaleChallengesNeedWinsAndRank() throws Exception {
        Game game = Game.withAliceAndBob(dir, "zaroyale");
        // With no ZA results the win streak display is locked, and a single win with 0 as the
        // second argument unlocks it.
        assertUnlocked(self(game), false, HUB + "overworld_display/za_win_streak");
        assertUnlocked(self(game, "za Alice 1 0"), true, HUB + "overworld_display/za_win_streak");
        // Username bold needs 60 wins: 59 fails even with 2100 as the second argument, while 60
        // with 0 passes.
        assertUnlocked(self(game, "za Alice 59 2100"), false, HUB + "username_style/bold");
        assertUnlocked(self(game, "za Alice 60 0"), true, HUB + "username_style/bold");
        // Chat bold needs both 200 wins and 2100 as the second argument; 199/2100 and 200/2000
        // both stay locked.
        assertUnlocked(self(game, "za Alice 199 2100"), false, HUB + "chat_style/bold");
        assertUnlocked(self(game, "za Alice 200 2000"), false, HUB + "chat_style/bold");
        assertUnlocked(self(game, "za Alice 200 2100"), true, HUB + "chat_style/bold");
    }

    @Test
    void shinyChallengesCountShiniesAndChatItalicAlsoNeedsT7() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobblemonraiddens");
        // 39 shinies leave username italic locked and the 40th unlocks it.
        catchShinies(game, 39);
        assertUnlocked(self(game), false, HUB + "username_style/italic");
        catchShinies(game, 1);
        assertUnlocked(self(game), true, HUB + "username_style/italic");
        // At 100 shinies chat italic is still locked; it opens only after a raid win with tier
        // argument 7.
        catchShinies(game, 60);
        assertUnlocked(self(game), false, HUB + "chat_style/italic");
        assertUnlocked(self(game, "raid Alice 7 eevee win"), true, HUB + "chat_style/italic");
    }

    @Test
    void raidTitlesAndTierKeys() throws Exception {
        Game game = Game.withAliceAndBob(dir, "cobblemonraiddens");
        // Catching rayquaza plus the tier_five advancement unlocks neither dragon_lord nor
        // username underline; the tier_six advancement unlocks the underline.
        String card = self(game, "catch Alice rayquaza", "advancement Alice cobblemonraiddens:tier_five");
        assertUnlocked(card, false, DISPLAY + "dragon_lord", HUB + "username_style/underline");
        assertUnlocked(self(game, "advancement Alice cobblemonraiddens:tier_six"), true, HUB + "username_style/underline");
        // Wins over calyrex with the ice aspect and over zamazenta unlock four displays, while
        // shadow_ruler and royal_blade stay locked.
        card = self(game, "raid Alice 7 calyrex win aspects=ice", "raid Alice 7 zamazenta win");
        assertUnlocked(card, true, DISPLAY + "dragon_lord", DISPLAY + "icy_royalty", DISPLAY + "royalty", DISPLAY + "royal_shield");
        assertUnlocked(card, false, DISPLAY + "shadow_ruler", DISPLAY + "royal_blade");
        // Bob's zacian win lets him equip royalty, and Alice viewing Bob sees it as equipped.
        game.run("raid Bob 7 zacian win", "raid Bob 5 Mr-Mime win", "action Bob equip OVERWORLD_DISPLAY " + DISPLAY + "royalty");
        assertTrue(lastCard(game.run("action Alice view Bob")).contains("equipped={OVERWORLD_DISPLAY=" + DISPLAY + "royalty}"));
        String file = game.file("trainer_cards.json");
        // Saved raid keys spell the tier as a word and lowercase the species: "Mr-Mime" becomes
        // mr_mime and the ice aspect is appended as _ice.
        assertTrue(file.contains("\"raid:tier_seven:calyrex_ice\"") && file.contains("\"raid:tier_five:mr_mime\""), file);
    }

    @Test
    void styledChatAndLuckPermsFormatCustomIds() throws Exception {
        Game game = startWithCustomCosmetics("placeholder-api", "styledchat", "luckperms");
        game.run("action Alice equip CHAT_COLOR " + HUB + "custom/Fire--Red", "action Alice equip CHAT_STYLE " + HUB + "custom/italic/Bold",
                "action Alice equip CHAT_TITLE " + HUB + "custom/title");
        // The colour comes from custom/Fire--Red. The style comes from custom/italic/Bold, and
        // only its last segment, bold, is applied.
        assertTrue(game.run("chat hi").contains("[chat] <Alice> <#FF0000>➤</> <#FF0000 bold>hi</>\n"));
        String lp = game.run("lp Alice");
        // The title's display name "A<B>" is escaped inside its colour tag and given prefix weight
        // 50000.
        assertTrue(lp.contains("  prefix 50000 <c:#123456>A\\<B\\></c>\n"), lp);
        // Permission nodes lowercase the full id and turn ':' and '/' into '_', so that
        // "Fire--Red" collapses to fire_red. The combo node uses only the last id segments:
        // fire_red.bold.
        assertTrue(lp.contains("  permission meltato.hub.chat_color.meltato_hub_custom_fire_red\n"
                + "  permission meltato.hub.chat_style.meltato_hub_custom_italic_bold\n  permission meltato.hub.chat_combo.fire_red.bold\n"), lp);
    }

    @Test
    void styledNicknameEscapesTheNameInsideColourInsideStyle() throws Exception {
        Game game = startWithCustomCosmetics("cobbledollars", "styled-nicknames");
        game.run("money Alice 5000000", "action Alice buy " + HUB + "nickname/custom", "action Alice equip USERNAME_COLOR " + HUB + "custom/sky",
                "action Alice equip USERNAME_STYLE " + HUB + "custom/italic/Bold", "action Alice nickname a<b>");
        // The name "a<b>" is escaped, wrapped in the colour tag, and then wrapped in the style
        // tag. The part after "->" shows the same name in its resolved form.
        assertTrue(game.run("nick Alice").contains("[styled-nicknames] Alice: <bold><c:#3366CC>a\\<b\\></c></bold> -> <#3366CC bold>a<b></>\n"));
    }

    private Game startWithCustomCosmetics(String... mods) throws Exception {
        // The catalogue has to exist before the game starts, because it is written into config
        // rather than sent by a command.
        Files.createDirectories(dir.resolve("config/meltato_hub"));
        Files.writeString(dir.resolve("config/meltato_hub/static_cosmetics.json"), CUSTOM);
        return Game.withAliceAndBob(dir, mods);
    }

    /** Alice's own card after the given commands. */
    private static String self(Game game, String... lines) throws Exception {
        game.run(lines);
        // catchShinies turns tracing off for its repeated catches, so self turns it back on before
        // reading the card.
        return lastCard(game.run("trace on", "action Alice self"));
    }

    private static void catchShinies(Game game, int count) throws Exception {
        game.run("trace off");
        for (int i = 0; i < count; i++) {
            game.run("catch Alice magikarp shiny");
        }
    }

    private static void assertUnlocked(String card, boolean unlocked, String... ids) {
        for (String id : ids) {
            // The surrounding commas tie the match to a whole unlocked field within the text of
            // that one cosmetic.
            assertTrue(cosmetic(card, id).contains(", unlocked=" + unlocked + ","), id + " unlocked=" + unlocked);
        }
    }
}
