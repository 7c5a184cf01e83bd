/*
 * Payload type meltato_hub:interact_eligibility, carrying one target player's UUID and a map from
 * interaction option id to state string. The codec writes the UUID, then a count, then that many
 * key/value string pairs. Each value passes through HubInteractionStates.normalize on both encode
 * and decode. A null target is sent as EMPTY_TARGET and a null map as empty.
 */
package com.meltato.hub.network;

import com.meltato.hub.api.HubInteractionStates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record HubInteractEligibilityPayload(UUID targetId, Map<String, String> states) implements class_8710 {
    /**
     * Cap on map entries. Encode keeps the first 64 in iteration order, and decode clamps the
     * count it reads, so its loop runs at most 64 times.
     */
    private static final int MAX_STATES = 64;
    public static final class_8710.class_9154<HubInteractEligibilityPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("meltato_hub", "interact_eligibility")
    );
    public static final class_9139<class_9129, HubInteractEligibilityPayload> CODEC = new class_9139<>() {
        @Override
        public void encode(class_9129 buffer, HubInteractEligibilityPayload payload) {
            buffer.method_10797(payload.targetId == null ? TrainerCardActionPayload.EMPTY_TARGET : payload.targetId);
            Map<String, String> states = payload.states == null ? Map.of() : payload.states;
            // The count written equals the number of pairs the loop below emits, which keeps the
            // reader aligned.
            buffer.method_10804(Math.min(states.size(), MAX_STATES));
            int written = 0;
            for (Map.Entry<String, String> entry : states.entrySet()) {
                if (written >= MAX_STATES) {
                    break;
                }
                buffer.method_10814(entry.getKey());
                buffer.method_10814(HubInteractionStates.normalize(entry.getValue()));
                written++;
            }
        }

        @Override
        public HubInteractEligibilityPayload decode(class_9129 buffer) {
            UUID targetId = buffer.method_10790();
            int count = Math.min(buffer.method_10816(), MAX_STATES);
            // LinkedHashMap keeps wire order. If a key repeats in the stream, its last value wins.
            Map<String, String> states = new LinkedHashMap<>();
            for (int index = 0; index < count; index++) {
                states.put(buffer.method_19772(), HubInteractionStates.normalize(buffer.method_19772()));
            }
            return new HubInteractEligibilityPayload(targetId, states);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
