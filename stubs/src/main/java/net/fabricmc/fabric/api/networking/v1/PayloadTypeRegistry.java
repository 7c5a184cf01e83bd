// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type per direction.
// A payload crosses the connection as its type id followed by the codec's bytes.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();
    /** When set, every decoded payload is printed, as a packet log would show it. */
    public static boolean trace;
    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    /**
     * Returns nothing here, while Fabric API's register returns the id paired with its codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
        }
    }

    @SuppressWarnings("unchecked")
    static byte[] encode(PayloadTypeRegistry<class_9129> registry, class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) registry.codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered in this direction");
        }
        class_9129 buffer = new class_9129();
        buffer.method_10814(id.toString());
        codec.encode(buffer, payload);
        return buffer.toByteArray();
    }

    static class_8710 decode(PayloadTypeRegistry<class_9129> registry, byte[] bytes) {
        class_9129 buffer = new class_9129(bytes);
        class_2960 id = class_2960.method_60654(buffer.method_19772());
        class_8710 payload = registry.codecs.get(id).decode(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than expected, found " + buffer.readableBytes() + " bytes extra");
        }
        if (trace) {
            System.out.println((registry == C2S ? "[c2s] " : "[s2c] ") + payload);
        }
        return payload;
    }

    public static byte[] encodeC2S(class_8710 payload) {
        return encode(C2S, payload);
    }

    public static class_8710 decodeS2C(byte[] bytes) {
        return decode(S2C, bytes);
    }
}
