// Stand-in for Fabric Loader's launcher: applies every mod's mixin configs with the real Mixin
// library through its own class loader, starts the stand-in game (net.minecraft.client.main.Main)
// inside that loader, and reads console commands from standard input until it ends.
// Usage: Knot <game dir> [optional mod id ...]
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Knot {
    private static IMixinTransformer transformer;
    private final Path gameDir;
    private final List<String> optionalMods;
    private Object game;
    private Method run;

    private Knot(Path gameDir, List<String> optionalMods) {
        this.gameDir = gameDir;
        this.optionalMods = optionalMods;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: Knot <game dir> [optional mod id ...]");
            System.exit(2);
        }
        Knot knot = start(Path.of(args[0]), Arrays.asList(args).subList(1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            System.out.print(knot.send(line));
            System.out.flush();
        }
    }

    /** Boots the game: the main entrypoints, then the client ones. */
    public static Knot start(Path gameDir, List<String> optionalMods) throws Exception {
        Knot knot = new Knot(gameDir, optionalMods);
        System.out.print(knot.boot());
        return knot;
    }

    /** Runs one console command and returns what it printed. "restart" starts the game again. */
    public String send(String line) throws Exception {
        if (line.trim().equals("restart")) {
            return boot();
        }
        return capture(() -> run.invoke(game, line));
    }

    private String boot() throws Exception {
        bootstrapMixin();
        // Each boot, a restart included, loads the game's classes anew in a fresh loader but
        // reuses the transformer from the first boot.
        ClassLoader loader = new GameClassLoader(Knot.class.getClassLoader(), transformer);
        Class<?> main = Class.forName("net.minecraft.client.main.Main", true, loader);
        run = main.getMethod("run", String.class);
        return capture(() -> game = main.getMethod("boot", Path.class, List.class).invoke(null, gameDir, optionalMods));
    }

    private interface Step {
        void run() throws Exception;
    }

    private static String capture(Step step) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setOut(original);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Once per process: Mixin reads every mod's configs, on the client side. */
    private static synchronized void bootstrapMixin() throws Exception {
        if (transformer != null) {
            return;
        }
        MixinEnvironment.CompatibilityLevel.MAX_SUPPORTED = MixinEnvironment.CompatibilityLevel.JAVA_17;
        MixinBootstrap.init();
        for (URL url : Collections.list(Knot.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (mod.has("mixins")) {
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        // An object entry's environment field is ignored, so every config is
                        // added, while Fabric Loader skips configs meant for the other side.
                        Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                    }
                }
            }
        }
        // The side is always client here, while Fabric Loader sets it from the environment it
        // launched.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        KnotMixinService.phaseSwitch.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = ((KnotMixinService) MixinService.getService()).createTransformer();
    }
}
