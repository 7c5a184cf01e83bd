package com.meltato.hub.tests;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.impl.launch.Knot;

/**
 * The stand-in game as the README's run command starts it (mod jar, its mixins, the example
 * plugin), driven by console commands.
 */
final class Game {
    final Path dir;
    private final Knot knot;

    private Game(Path dir, Knot knot) {
        this.dir = dir;
        this.knot = knot;
    }

    static Game start(Path dir, String... optionalMods) throws Exception {
        return new Game(dir, Knot.start(dir, List.of(optionalMods)));
    }

    /** Alice (the local client, tracing payloads) and Bob stand three blocks apart. */
    static Game withAliceAndBob(Path dir, String... optionalMods) throws Exception {
        Game game = start(dir, optionalMods);
        game.run("join Alice 0 64 0", "join Bob 3 64 0", "trace on");
        return game;
    }

    String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(knot.send(line));
        }
        return out.toString();
    }

    String file(String name) throws Exception {
        return Files.readString(dir.resolve("config/meltato_hub").resolve(name));
    }

    /** The last trainer card snapshot in the output. */
    static String lastCard(String out) {
        int start = out.lastIndexOf("[s2c] TrainerCardPayload[");
        return start < 0 ? "" : out.substring(start, out.indexOf('\n', start));
    }

    /** One cosmetic of a snapshot, as its record prints. */
    static String cosmetic(String card, String id) {
        Matcher matcher = Pattern.compile("CosmeticEntry\\[id=" + Pattern.quote(id) + ", .*?canAfford=(true|false)\\]").matcher(card);
        return matcher.find() ? matcher.group() : "";
    }
}
