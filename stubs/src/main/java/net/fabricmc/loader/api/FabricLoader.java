// Stand-in for Fabric Loader's FabricLoader: answers from what the stand-in launcher found.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    boolean isModLoaded(String id);

    Path getConfigDir();

    <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type);
}
