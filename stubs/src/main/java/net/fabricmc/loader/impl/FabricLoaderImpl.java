// Stand-in for Fabric Loader's implementation: the mods found on the class path (their
// fabric.mod.json), the optional mods the run names, the config directory and the entrypoints,
// instantiated once each through this class's loader (the game loader).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

public final class FabricLoaderImpl implements FabricLoader {
    public static FabricLoaderImpl INSTANCE;
    /** Mod ids the real game always has; Cobblemon is there in every run. */
    private static final List<String> ALWAYS = List.of("minecraft", "java", "fabricloader", "fabric-api", "cobblemon");
    private final Path gameDir;
    private final Set<String> modIds = new LinkedHashSet<>(ALWAYS);
    /** Entrypoint key, then (mod id, class name) in the order the mods were found. */
    private final Map<String, List<Map.Entry<String, String>>> entrypoints = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    public FabricLoaderImpl(Path gameDir, List<String> optionalMods) throws Exception {
        this.gameDir = gameDir;
        for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (InputStream in = url.openStream()) {
                mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String id = mod.get("id").getAsString();
            modIds.add(id);
            if (mod.has("entrypoints")) {
                for (Map.Entry<String, JsonElement> entry : mod.getAsJsonObject("entrypoints").entrySet()) {
                    for (JsonElement value : entry.getValue().getAsJsonArray()) {
                        // Only the class name is kept: an adapter field is ignored and
                        // Class::member references are not supported, unlike Fabric Loader's
                        // default adapter.
                        String className = value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString();
                        entrypoints.computeIfAbsent(entry.getKey(), key -> new ArrayList<>()).add(Map.entry(id, className));
                    }
                }
            }
        }
        // Optional mods count as loaded with no jar or metadata, while Fabric Loader reports only
        // mods it found.
        modIds.addAll(optionalMods);
        INSTANCE = this;
    }

    public Set<String> modIds() {
        return modIds;
    }

    @Override
    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> containers = new ArrayList<>();
        for (Map.Entry<String, String> entry : entrypoints.getOrDefault(key, List.of())) {
            // A class not of the requested type throws ClassCastException here, where Fabric
            // Loader throws its EntrypointException.
            T instance = type.cast(instances.computeIfAbsent(entry.getValue(), FabricLoaderImpl::instantiate));
            ModContainer provider = () -> entry::getKey;
            containers.add(new EntrypointContainer<>() {
                @Override
                public T getEntrypoint() {
                    return instance;
                }

                @Override
                public ModContainer getProvider() {
                    return provider;
                }
            });
        }
        return containers;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, FabricLoaderImpl.class.getClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create entrypoint " + className, exception);
        }
    }
}
