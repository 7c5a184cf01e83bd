// Stand-in for Minecraft's World: one instance per dimension, compared by identity.
package net.minecraft;

public class class_1937 {
    private final class_2960 id;

    public class_1937(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
