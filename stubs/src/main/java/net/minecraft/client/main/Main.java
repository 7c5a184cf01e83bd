// Stand-in for Minecraft's client main: one local client (the first player to join) and an
// integrated server in one process. It runs the mods' main entrypoints, then the client ones,
// and takes console commands; after each command the game ticks until its task queues are empty
// and prints the open screen when it changed. See the README for the commands.
package net.minecraft.client.main;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGUI;
import com.cobblemon.mod.common.client.net.PlayerInteractOptionsHandler;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_338;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4264;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static final int MAX_TICKS_PER_COMMAND = 20;
    final MinecraftServer server = new MinecraftServer();
    final class_310 client = new class_310();
    private String lastScreen = "";

    private Main() {
    }

    public static Main boot(Path gameDir, List<String> optionalMods) throws Exception {
        FabricLoaderImpl loader = new FabricLoaderImpl(gameDir, optionalMods);
        for (String namespace : loader.modIds()) {
            // Only en_us.json files on the classpath are read, once at boot, into one map where
            // later files win; Minecraft loads languages from resource packs and can reload them.
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (InputStream in = url.openStream()) {
                    class_5250.LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        }
        Main game = new Main();
        OptionalMods.install(loader);
        for (var container : loader.getEntrypointContainers("main", ModInitializer.class)) {
            container.getEntrypoint().onInitialize();
        }
        for (var container : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
            container.getEntrypoint().onInitializeClient();
        }
        System.out.println("Started with mods: " + String.join(", ", loader.modIds()));
        return game;
    }

    public void run(String line) throws Exception {
        String[] args = line.trim().split("\\s+");
        if (line.isBlank() || args[0].startsWith("#")) {
            return;
        }
        try {
            if (!command(args, line.trim()) && !OptionalMods.command(this, args)) {
                System.out.println("Unknown console command: " + args[0] + " (see the README)");
            }
        } catch (RuntimeException exception) {
            System.out.println("Error: " + exception);
        }
        // Unlike Minecraft's steady twenty ticks a second, time passes only after a command: at
        // least one tick, at most MAX_TICKS_PER_COMMAND, stopping after the first tick that
        // reports neither side busy.
        int ticks = 0;
        do {
            ticks++;
        } while (tick() && ticks < MAX_TICKS_PER_COMMAND);
        printScreenIfChanged();
    }

    private boolean command(String[] args, String line) throws Exception {
        switch (args[0]) {
            case "join" -> join(args);
            case "move" -> {
                class_3222 player = player(args[1]);
                player.method_5814(Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4]));
                if (args.length > 5) {
                    player.setWorld(server.world(args[5]));
                }
            }
            case "leave" -> {
                // Leaving only drops the player from the list: no disconnect event fires and the
                // local client keeps its player, unlike a real logout.
                server.method_3760().method_14571().remove(player(args[1]));
                System.out.println("[server] " + args[1] + " left the game");
            }
            case "key" -> key(args[1]);
            case "chat" -> {
                String text = line.substring(4).trim();
                if (text.startsWith("/")) {
                    client.field_1724.field_3944.method_45730(text.substring(1));
                } else {
                    client.field_1724.field_3944.method_45729(text);
                }
            }
            case "screen" -> {
                lastScreen = "";
                if (client.field_1755 == null) {
                    System.out.println("(no screen open)");
                }
            }
            case "close" -> client.field_1755.method_25419();
            case "click" -> click(line.substring(5).trim());
            case "type" -> textField().method_1852(line.length() > 4 ? line.substring(5) : "");
            case "interact" -> PlayerInteractOptionsHandler.request(player(args[1]).method_5667(), server.method_3760().method_14571().indexOf(player(args[1])));
            case "wheel" -> {
                if (!(client.field_1755 instanceof InteractWheelGUI wheel) || !wheel.press(line.substring(5).trim())) {
                    System.out.println("No such wheel option: " + line.substring(5).trim());
                }
            }
            case "catch", "hatch" -> pokemon(args);
            case "party" -> System.out.println(PlayerExtensionsKt.party(player(args[1])) + " PC " + PlayerExtensionsKt.pc(player(args[1])));
            case "action" -> action(args, line);
            case "item" -> item(args);
            case "trace" -> PayloadTypeRegistry.trace = args[1].equals("on");
            case "tick" -> {
                for (int tick = 0; tick < (args.length > 1 ? Integer.parseInt(args[1]) : 1); tick++) {
                    tick();
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** One game tick: the server's tasks, then the client's, then the client's end-of-tick event. */
    boolean tick() {
        // Server and client tasks run on this one thread, server first; Minecraft's integrated
        // server has a thread of its own.
        boolean busy = server.method_5383();
        busy |= client.method_5383();
        // The end-of-tick event fires before the screen's tick and no start-of-tick event fires;
        // Minecraft ticks the screen earlier in the client tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        if (client.field_1755 != null) {
            client.field_1755.method_25393();
        }
        return busy;
    }

    class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /** join <name> [x y z] [world]: the first player to join is the local client's player. */
    private void join(String[] args) {
        String name = args[1];
        var world = server.world(args.length > 5 ? args[5] : "minecraft:overworld");
        class_3222 player = new class_3222(server, world, new GameProfile(offlineUuid(name), name));
        if (args.length > 4) {
            player.method_5814(Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4]));
        }
        class_634 connection = null;
        if (client.field_1724 == null) {
            connection = new class_634();
            client.field_1724 = new class_746(world, player.method_7334(), connection);
        }
        class_3244 handler = new class_3244(player, connection);
        if (connection != null) {
            connection.server = handler;
            ClientCommandManager.refresh();
        }
        server.method_3760().method_14571().add(player);
        System.out.println("[server] " + name + " joined the game" + (connection != null ? " (local client)" : ""));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, payload -> ServerPlayNetworking.send(player, payload), server);
    }

    /** Offline-mode UUIDs come from the name. */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void key(String key) {
        if (key.equalsIgnoreCase("escape")) {
            if (client.field_1755 != null) {
                client.field_1755.method_25419();
            }
            return;
        }
        // Keys are only counted as presses, never held or released; the first character,
        // upper-cased, is the code, as GLFW letter codes equal upper-case ASCII.
        class_304.method_1420(class_3675.class_307.field_1668.method_1447(Character.toUpperCase(key.charAt(0))));
    }

    private void click(String label) {
        List<class_4264> buttons = client.field_1755 == null ? List.of() : client.field_1755.children().stream()
                .filter(widget -> widget instanceof class_4264 && widget.field_22764 && widget.field_22763)
                .map(widget -> (class_4264) widget).toList();
        class_4264 button = buttons.stream().filter(b -> b.method_25369().getString().equalsIgnoreCase(label)).findFirst()
                .orElseGet(() -> {
                    List<class_4264> partial = buttons.stream().filter(b -> b.method_25369().getString().toLowerCase().contains(label.toLowerCase())).toList();
                    return partial.size() == 1 ? partial.get(0) : null;
                });
        if (button == null) {
            System.out.println("No active button labelled " + label);
            return;
        }
        button.method_25306();
    }

    private class_342 textField() {
        return (class_342) client.field_1755.children().stream().filter(widget -> widget instanceof class_342).findFirst()
                .orElseThrow(() -> new IllegalStateException("The screen has no text field"));
    }

    /** catch|hatch <player> <species> [shiny] [aspects=a,b] [labels=legendary,...] */
    private void pokemon(String[] args) {
        class_3222 player = player(args[1]);
        List<String> options = Arrays.asList(args).subList(3, args.length);
        Pokemon pokemon = new Pokemon(PokemonSpecies.getByName(args[2]), options.contains("shiny"), option(options, "aspects="), option(options, "labels="));
        PlayerExtensionsKt.give(player, pokemon);
        PlayerExtensionsKt.pokedex(player).getSpeciesRecords()
                .computeIfAbsent(pokemon.getSpecies().getResourceIdentifier(), id -> new com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord())
                .reach(PokedexEntryProgress.CAUGHT);
        if (args[0].equals("catch")) {
            CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
        } else {
            CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(player, pokemon));
        }
        System.out.println("[server] " + player.method_7334().getName() + (args[0].equals("catch") ? " caught " : " hatched ") + pokemon);
    }

    static Set<String> option(List<String> options, String prefix) {
        return options.stream().filter(option -> option.startsWith(prefix))
                .flatMap(option -> Arrays.stream(option.substring(prefix.length()).split(","))).collect(Collectors.toSet());
    }

    /**
     * action <player> self | view <target> | equip <slot> [id] | clear <slot> | buy <id> | stat <id> <true|false> | nickname [text]:
     * that player's own client (not simulated here) sends the mod's trainer card action payload. A slot "-" is blank.
     */
    private void action(String[] args, String line) throws Exception {
        class_3222 player = player(args[1]);
        Class<?> type = Class.forName("com.meltato.hub.network.TrainerCardActionPayload", true, Main.class.getClassLoader());
        String rest = args.length > 3 ? line.substring(line.indexOf(args[2]) + args[2].length()).trim() : "";
        Object payload = switch (args[2]) {
            case "self" -> type.getMethod("requestSelf").invoke(null);
            case "view" -> type.getMethod("requestView", UUID.class).invoke(null, offlineUuid(args[3]));
            case "equip" -> type.getMethod("equip", String.class, String.class).invoke(null, args[3].replace("-", ""), args.length > 4 ? args[4] : "");
            case "clear" -> type.getMethod("clear", String.class).invoke(null, args[3]);
            case "buy" -> type.getMethod("buy", String.class).invoke(null, args[3]);
            case "stat" -> type.getMethod("setPublicStat", String.class, boolean.class).invoke(null, args[3], Boolean.parseBoolean(args[4]));
            case "nickname" -> type.getMethod("setNickname", String.class).invoke(null, rest);
            default -> throw new IllegalArgumentException("Unknown action " + args[2]);
        };
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.encodeC2S((class_8710) payload));
    }

    /** item use|tooltip <item id>: the local player holds one of that item. */
    private void item(String[] args) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(args.length > 2 ? args[2] : "meltato_hub:trainer_card"));
        if (item == null) {
            System.out.println("No such item");
            return;
        }
        class_3222 player = server.method_3760().method_14571().get(0);
        class_1799 stack = new class_1799(item, 1);
        player.method_6122(class_1268.field_5808, stack);
        if (args[1].equals("use")) {
            // The returned stack is only printed; Minecraft's interaction manager puts it into the
            // hand when it changes.
            class_1271<class_1799> result = item.method_7836(player.method_37908(), player, class_1268.field_5808);
            System.out.println("Used " + stack + ": " + result.method_5467()
                    + ", hand holds " + result.method_5466() + (result.method_5466() == stack ? " (unchanged)" : ""));
        } else {
            List<class_2561> tooltip = new ArrayList<>();
            // Only the item's own lines print; Minecraft's tooltip starts with the item name and
            // adds more lines around them.
            item.method_7851(stack, class_1792.class_9635.field_51353, tooltip, class_1836.field_41070);
            tooltip.forEach(text -> System.out.println("[tooltip] " + class_338.readable(text)));
        }
    }

    private void printScreenIfChanged() {
        String shown = client.field_1755 == null ? "" : render();
        if (!shown.equals(lastScreen)) {
            System.out.print(shown.isEmpty() ? "== screen closed ==\n" : shown);
        }
        lastScreen = shown;
    }

    /** The open screen's texts and widgets, line by line from the top, left to right. */
    private String render() {
        class_332 context = new class_332();
        client.field_1755.method_25394(context, 0, 0, 0F);
        Map<Integer, List<class_332.Drawn>> lines = new TreeMap<>();
        for (class_332.Drawn drawn : context.drawn) {
            lines.computeIfAbsent(drawn.y(), y -> new ArrayList<>()).add(drawn);
        }
        StringBuilder out = new StringBuilder("== " + client.field_1755.method_25440().getString() + " ==\n");
        for (List<class_332.Drawn> line : lines.values()) {
            out.append(line.stream().sorted(Comparator.comparingInt(class_332.Drawn::x)).map(class_332.Drawn::text)
                    .collect(Collectors.joining("  "))).append('\n');
        }
        return out.toString();
    }
}
