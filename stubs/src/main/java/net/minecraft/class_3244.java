// Stand-in for Minecraft's ServerPlayNetworkHandler: the server's end of a player's connection.
// client is the connected client's handler, or null for a player whose client is not simulated.
package net.minecraft;

public class class_3244 {
    public final class_3222 field_14140;
    public final class_634 client;

    public class_3244(class_3222 player, class_634 client) {
        this.field_14140 = player;
        this.client = client;
        player.field_13987 = this;
    }

    public class_3222 method_32311() {
        return field_14140;
    }
}
