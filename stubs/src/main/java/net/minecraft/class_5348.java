// Stand-in for Minecraft's StringVisitable: anything that renders to a plain string.
package net.minecraft;

public interface class_5348 {
    String getString();
}
