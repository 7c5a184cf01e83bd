// Stand-in for Minecraft's Entity: a UUID, a world and a position.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private class_1937 world;
    private double x;
    private double y;
    private double z;

    /**
     * Unlike Minecraft's Entity, which randomizes its UUID, this stub takes it as given.
     */
    public class_1297(UUID uuid, class_1937 world) {
        this.uuid = uuid;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
