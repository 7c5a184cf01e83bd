// Stand-in for Minecraft's ClientPlayNetworkHandler: the client's end of the connection. Chat and
// commands go to the server's queue; client commands (Fabric API) are tried first.
package net.minecraft;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class class_634 {
    public class_3244 server;

    public void method_45730(String command) {
        if (ClientCommandManager.dispatch(command)) {
            return;
        }
        class_3222 player = server.field_14140;
        player.field_13995.execute(() -> player.field_13995.onCommand(player, command));
    }

    public void method_45729(String message) {
        class_3222 player = server.field_14140;
        player.field_13995.execute(() -> player.field_13995.onChatMessage(player, message));
    }

    public void onChatMessage(class_2561 message) {
        class_310.method_1551().field_1705.method_1743().method_1812(message);
    }
}
