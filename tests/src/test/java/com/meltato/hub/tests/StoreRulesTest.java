/*
 * Checks how the trainer card store reads a trainer_cards.json that is written under the temporary
 * config directory before the game starts. Each test writes the file with startWithCards, starts a
 * game with Alice and Bob, then reads cards through action commands and the saved file. One test
 * feeds blanks, duplicates and an overlong two-line nickname. The other truncates the file and
 * expects empty cards, the broken text left unchanged, and normal saving once valid text loads
 * after a restart.
 */
package com.meltato.hub.tests;

import static com.meltato.hub.tests.Game.lastCard;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TrainerCardStore: what it makes of a stored file, and a broken one. */
class StoreRulesTest {
    @TempDir
    Path dir;

    /**
     * The file is written before Game.withAliceAndBob runs, so it is already there when the game
     * loads its cards.
     */
    private Game startWithCards(String json) throws Exception {
        Path file = dir.resolve("config/meltato_hub/trainer_cards.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return Game.withAliceAndBob(dir);
    }

    @Test
    void storedCardsAreNormalizedOnLoad() throws Exception {
        String alice = ServerJobsTest.uuid("Alice");
        Game game = startWithCards("{\"players\": {\"" + alice + "\": {\"uuid\": \"" + alice + "\", \"equipped\": null,"
                + " \"unlockKeys\": [\" Nickname:Custom \", \"nickname:custom\", \" \"], \"shinyCaughtPokemonIds\": [\"\", \"p1\", \"p1\"],"
                + " \"nickname\": \" Ash\\nKetchum of Pallet Town, the very best like no one ever was \"}}}");
        String card = lastCard(game.run("action Alice stat example:stat/card_title false"));
        // The nickname is trimmed, its newline becomes a space, and it keeps only its first 48
        // characters, ending at "like n".
        assertTrue(card.contains("equipped={NICKNAME=Ash Ketchum of Pallet Town, the very best like n}"), card);
        // The blank id is dropped and the two "p1" entries merge, so the count is 1.
        assertTrue(card.contains("label=Shinies Caught, value=1,"));
        // " Nickname:Custom " is trimmed and lowercased into a duplicate of "nickname:custom", and
        // " " is dropped, leaving one key. Stripping whitespace makes the check independent of how
        // the saved JSON is laid out.
        assertTrue(game.file("trainer_cards.json").replaceAll("\\s", "").contains("\"unlockKeys\":[\"nickname:custom\"],\"shinyCaughtPokemonIds\":[\"p1\"]"));
    }

    @Test
    void aBrokenFileGivesEmptyCardsAndIsKeptUntilItLoadsOnANewStart() throws Exception {
        String bob = ServerJobsTest.uuid("Bob");
        String stored = "{\"players\": {\"" + bob + "\": {\"uuid\": \"" + bob + "\", \"nickname\": \"Bobby\"}}}";
        // Cutting the last three characters removes the closing "}}}", which leaves JSON that
        // cannot be parsed.
        Game game = startWithCards(stored.substring(0, stored.length() - 3));
        // An empty status with statusIsError=false means the broken file is not reported on the
        // card.
        assertTrue(lastCard(game.run("action Alice self")).contains("scope=catalog, statusMessage=, statusIsError=false"));
        assertTrue(lastCard(game.run("action Alice equip TRAINER_CARD_TITLE meltato_hub:trainer_card_title/trainer"))
                .contains("equipped={TRAINER_CARD_TITLE=meltato_hub:trainer_card_title/trainer}"));
        // Equipping while the file is broken does not overwrite it; the truncated text stays
        // exactly as written.
        assertEquals(stored.substring(0, stored.length() - 3), game.file("trainer_cards.json"));
        // Valid text is restored on disk and then the game restarts. The next save holds both
        // Bob's nickname, read from this file, and Alice's new title.
        Files.writeString(dir.resolve("config/meltato_hub/trainer_cards.json"), stored);
        game.run("restart", "join Alice 0 64 0", "action Alice equip TRAINER_CARD_TITLE meltato_hub:trainer_card_title/trainer");
        String file = game.file("trainer_cards.json");
        assertTrue(file.contains("\"nickname\": \"Bobby\"") && file.contains("\"TRAINER_CARD_TITLE\": \"meltato_hub:trainer_card_title/trainer\""), file);
    }
}
