// Stand-in for Cobblemon's client handler of the options packet: opens the interaction wheel.
// request() is the client's side of looking at a player and pressing the interact key.
package com.cobblemon.mod.common.client.net;

import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGuiFactoryKt;
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;
import com.cobblemon.mod.common.net.messages.server.RequestPlayerInteractionsPacket;
import com.cobblemon.mod.common.net.serverhandling.RequestInteractionsHandler;

import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class PlayerInteractOptionsHandler {
    private PlayerInteractOptionsHandler() {
    }

    public static void request(UUID targetId, int targetNumericId) {
        class_3222 player = class_310.method_1551().field_1724.field_3944.server.field_14140;
        RequestPlayerInteractionsPacket packet = new RequestPlayerInteractionsPacket(targetId, targetNumericId);
        player.field_13995.execute(() -> RequestInteractionsHandler.INSTANCE.handle(packet, player.field_13995, player));
    }

    public static void handle(PlayerInteractOptionsPacket packet) {
        class_310.method_1551().method_1507(InteractWheelGuiFactoryKt.createPlayerInteractGui(packet));
    }
}
