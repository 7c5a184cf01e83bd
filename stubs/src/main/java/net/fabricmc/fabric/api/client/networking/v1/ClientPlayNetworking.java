// Stand-in for Fabric API's ClientPlayNetworking: receivers for server-to-client payloads, and
// sending client-to-server payloads through their registered codec to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static boolean hasReceiver(class_2960 id) {
        return RECEIVERS.containsKey(id);
    }

    public static void send(class_8710 payload) {
        class_746 player = class_310.method_1551().field_1724;
        // The payload is encoded and handed straight to the in-process server here; Fabric API
        // sends it over the client's network connection.
        ServerPlayNetworking.receive(player.field_3944.server.field_14140, PayloadTypeRegistry.encodeC2S(payload));
    }

    @SuppressWarnings("unchecked")
    public static void receive(byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.decodeS2C(bytes);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler == null) {
            return;
        }
        // Runs the handler directly inside receive; Fabric API schedules it on the client thread.
        handler.receive(payload, new Context() {
            @Override
            public class_310 client() {
                return class_310.method_1551();
            }

            @Override
            public class_746 player() {
                return class_310.method_1551().field_1724;
            }

            @Override
            public PacketSender responseSender() {
                return ClientPlayNetworking::send;
            }
        });
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();

        PacketSender responseSender();
    }
}
