/*
 * One payload type, meltato_hub:trainer_card_action, carries every trainer card action. The action
 * string picks the operation, and the other fields are filled only as that action needs. Unused
 * fields hold empty strings, EMPTY_TARGET or false. The factory methods build each known action.
 * The codec writes the six fields in declaration order and reads them back in that same order.
 */
package com.meltato.hub.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TrainerCardActionPayload(
        String action,
        String slot,
        String cosmeticId,
        UUID targetId,
        String statId,
        boolean enabled
) implements class_8710 {
    /**
     * All-zero UUID used wherever a payload has no target. The encoders here and in the sibling
     * payloads write it in place of a null UUID, so decode never yields a null target.
     */
    public static final UUID EMPTY_TARGET = new UUID(0L, 0L);
    public static final class_8710.class_9154<TrainerCardActionPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("meltato_hub", "trainer_card_action")
    );
    public static final class_9139<class_9129, TrainerCardActionPayload> CODEC = new class_9139<>() {
        @Override
        public void encode(class_9129 buffer, TrainerCardActionPayload payload) {
            // The strings are written as given. buy and setNickname turn a null argument into an
            // empty string before it gets here.
            buffer.method_10814(payload.action);
            buffer.method_10814(payload.slot);
            buffer.method_10814(payload.cosmeticId);
            buffer.method_10797(payload.targetId == null ? EMPTY_TARGET : payload.targetId);
            buffer.method_10814(payload.statId);
            buffer.method_52964(payload.enabled);
        }

        @Override
        public TrainerCardActionPayload decode(class_9129 buffer) {
            // Java evaluates these arguments left to right, matching the encode order: action,
            // slot, cosmeticId, targetId, statId, enabled.
            return new TrainerCardActionPayload(
                    buffer.method_19772(),
                    buffer.method_19772(),
                    buffer.method_19772(),
                    buffer.method_10790(),
                    buffer.method_19772(),
                    buffer.readBoolean()
            );
        }
    };

    public static TrainerCardActionPayload requestSelf() {
        return new TrainerCardActionPayload("request_self", "", "", EMPTY_TARGET, "", false);
    }

    /**
     * Asks for another player's card: only action and targetId carry meaning.
     */
    public static TrainerCardActionPayload requestView(UUID targetId) {
        return new TrainerCardActionPayload("request_view", "", "", targetId, "", false);
    }

    public static TrainerCardActionPayload equip(String slot, String cosmeticId) {
        return new TrainerCardActionPayload("equip", slot, cosmeticId, EMPTY_TARGET, "", false);
    }

    public static TrainerCardActionPayload clear(String slot) {
        return new TrainerCardActionPayload("clear", slot, "", EMPTY_TARGET, "", false);
    }

    public static TrainerCardActionPayload buy(String cosmeticId) {
        return new TrainerCardActionPayload("buy_cosmetic", "", cosmeticId == null ? "" : cosmeticId, EMPTY_TARGET, "", false);
    }

    public static TrainerCardActionPayload setPublicStat(String statId, boolean enabled) {
        // The only factory that sets statId and enabled, for example setPublicStat("wins", true).
        return new TrainerCardActionPayload("set_public_stat", "", "", EMPTY_TARGET, statId, enabled);
    }

    public static TrainerCardActionPayload setNickname(String nickname) {
        // The nickname travels in the cosmeticId field, since the record has no dedicated field
        // for it.
        return new TrainerCardActionPayload("set_nickname", "", nickname == null ? "" : nickname, EMPTY_TARGET, "", false);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
