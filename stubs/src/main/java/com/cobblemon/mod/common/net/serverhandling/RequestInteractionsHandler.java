// Stand-in for Cobblemon's server handler of interaction requests: offers trade and battle by
// the config's distances and sends the options to the asking player's client.
package com.cobblemon.mod.common.net.serverhandling;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.client.net.PlayerInteractOptionsHandler;
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;
import com.cobblemon.mod.common.net.messages.server.RequestPlayerInteractionsPacket;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class RequestInteractionsHandler {
    public static final RequestInteractionsHandler INSTANCE = new RequestInteractionsHandler();

    private RequestInteractionsHandler() {
    }

    public void handle(RequestPlayerInteractionsPacket packet, MinecraftServer server, class_3222 player) {
        class_3222 target = server.method_3760().method_14602(packet.getTargetId());
        if (target == null) {
            return;
        }
        Set<PlayerInteractOptionsPacket.Option> options = EnumSet.noneOf(PlayerInteractOptionsPacket.Option.class);
        if (PlayerExtensionsKt.canInteractWith(player, target, Cobblemon.INSTANCE.getConfig().getTradeMaxDistance())) {
            options.add(PlayerInteractOptionsPacket.Option.TRADE);
        }
        if (PlayerExtensionsKt.canInteractWith(player, target, Cobblemon.INSTANCE.getConfig().getBattlePvPMaxDistance())) {
            options.add(PlayerInteractOptionsPacket.Option.BATTLE);
        }
        PlayerInteractOptionsPacket answer = new PlayerInteractOptionsPacket(options, target.method_5667(), packet.getTargetNumericId());
        // Cobblemon sends this answer as a network packet, whereas this stub runs the client
        // handler directly, and only when the connection has a local client.
        if (player.field_13987 != null && player.field_13987.client != null) {
            net.minecraft.class_310.method_1551().execute(() -> PlayerInteractOptionsHandler.handle(answer));
        }
    }
}
