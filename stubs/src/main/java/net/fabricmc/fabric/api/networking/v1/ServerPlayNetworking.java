// Stand-in for Fabric API's ServerPlayNetworking: receivers for client-to-server payloads, and
// sending server-to-client payloads through their registered codec to the player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** True only when the player's client is connected and listens on that channel. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player != null && player.field_13987 != null && player.field_13987.client != null
                && ClientPlayNetworking.hasReceiver(type.comp_2242());
    }

    public static void send(class_3222 player, class_8710 payload) {
        byte[] bytes = PayloadTypeRegistry.encode(PayloadTypeRegistry.playS2C(), payload);
        if (player.field_13987 != null && player.field_13987.client != null) {
            ClientPlayNetworking.receive(bytes);
        }
    }

    /** A client's payload arriving at the server for the given player. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.decode(PayloadTypeRegistry.playC2S(), bytes);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler == null) {
            return;
        }
        // The handler runs at once on the calling thread, while Fabric API runs play payload
        // handlers on the server thread.
        handler.receive(payload, new Context() {
            @Override
            public MinecraftServer server() {
                return player.field_13995;
            }

            @Override
            public class_3222 player() {
                return player;
            }

            @Override
            public PacketSender responseSender() {
                return response -> send(player, response);
            }
        });
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();

        PacketSender responseSender();
    }
}
