// Stand-in for Cobblemon's wheel factory: the player wheel with Cobblemon's own trade and battle
// options, each offered when the server's packet allows it.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import kotlin.Unit;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class InteractWheelGuiFactoryKt {
    private InteractWheelGuiFactoryKt() {
    }

    public static InteractWheelGUI createPlayerInteractGui(PlayerInteractOptionsPacket packet) {
        Multimap<Orientation, InteractWheelOption> options = ArrayListMultimap.create();
        if (packet.getOptions().contains(PlayerInteractOptionsPacket.Option.TRADE)) {
            options.put(Orientation.NORTHWEST, option("trade", packet));
        }
        if (packet.getOptions().contains(PlayerInteractOptionsPacket.Option.BATTLE)) {
            options.put(Orientation.NORTHEAST, option("battle", packet));
        }
        return new InteractWheelGUI(options, class_2561.method_43471("cobblemon.ui.interact.player"));
    }

    private static InteractWheelOption option(String kind, PlayerInteractOptionsPacket packet) {
        return new InteractWheelOption(
                class_2960.method_60655("cobblemon", "textures/gui/interact/icon_" + kind + ".png"),
                null,
                true,
                "cobblemon.ui.interact." + kind,
                () -> null,
                () -> {
                    // Pressing only prints a chat line here, while Cobblemon's own trade and
                    // battle options send the request to the server.
                    class_310.method_1551().field_1705.method_1743().method_1812(
                            class_2561.method_43470("Sent a " + kind + " request to " + packet.getTargetId() + "."));
                    return Unit.INSTANCE;
                });
    }
}
