// Stand-in for Minecraft's integrated server: players, worlds, advancements, a task queue run on
// the next tick, chat and commands from players.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_1255;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer extends class_1255 {
    /** How a chat line is decorated; a chat mod replaces it. */
    public static BiFunction<class_3222, String, class_2561> chatDecorator =
            (sender, message) -> class_2561.method_43470("<" + sender.method_7334().getName() + "> " + message);
    /** The server commands an installed mod adds, by name (OptionalMods installs them). */
    public static final Map<String, Consumer<class_3222>> commands = new HashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2989 advancementLoader = new class_2989();
    private final Map<String, class_1937> worlds = new HashMap<>();

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    public class_1937 world(String name) {
        return worlds.computeIfAbsent(name, key -> new class_1937(class_2960.method_60654(key)));
    }

    public void onChatMessage(class_3222 sender, String message) {
        playerManager.method_43514(chatDecorator.apply(sender, message), false);
    }

    /** Runs a command an installed mod added; every other command is reported as unknown. */
    public void onCommand(class_3222 sender, String command) {
        System.out.println("[server] " + sender.method_7334().getName() + " issued server command: /" + command);
        if (commands.containsKey(command)) {
            commands.get(command).accept(sender);
            return;
        }
        sender.method_7353(class_2561.method_43470("Unknown or incomplete command: " + command).method_27692(class_124.field_1061), false);
    }
}
