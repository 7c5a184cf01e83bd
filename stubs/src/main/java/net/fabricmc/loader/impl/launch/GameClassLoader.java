// Stand-in for Fabric Loader's game class loader: child-first for the game's classes (Minecraft,
// Fabric API, Cobblemon and the optional mods' stand-ins, the mod and plugins), each passed through
// the Mixin transformer; libraries, Mixin, the JDK and the launcher come from the parent.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.", "org.slf4j.", "com.google.", "kotlin.", "org.jetbrains.",
            "org.intellij.", "org.joml.", "org.lwjgl.", "net.luckperms.api.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.apache.", "org.checkerframework.", "net.fabricmc.loader.impl.launch.");
    private final IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("game", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_FIRST.stream().anyMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
