/*
 * Payload type meltato_hub:trainer_card, describing one player's trainer card. It carries
 * identity, editability, scope and a status message, the cosmetic list with unlock and purchase
 * details, stat rows, equipped cosmetics by slot, and per-stat public flags. The codec writes the
 * header fields, then four counted sections in fixed order: cosmetics, stats, equipped, public
 * stats. Decode reads them back in exactly that order, so a change on one side must be mirrored on
 * the other. Each collection, including the string list nested in each cosmetic and stat, is
 * capped by a MAX constant on both sides. Null lists and maps are sent as empty.
 */
package com.meltato.hub.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TrainerCardPayload(
        UUID playerId,
        String playerName,
        boolean editable,
        String scope,
        String statusMessage,
        boolean statusIsError,
        List<CosmeticEntry> cosmetics,
        List<StatEntry> stats,
        Map<String, String> equipped,
        Map<String, Boolean> publicStats
) implements class_8710 {
    /**
     * Caps apply on both write and read. MAX_SLOTS also bounds each stat's data list, not only
     * cosmetic slot lists.
     */
    private static final int MAX_COSMETICS = 1024;
    private static final int MAX_SLOTS = 32;
    private static final int MAX_STATS = 128;
    private static final int MAX_EQUIPPED = 128;
    private static final int MAX_PUBLIC_STATS = 128;
    public static final class_8710.class_9154<TrainerCardPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("meltato_hub", "trainer_card")
    );
    public static final class_9139<class_9129, TrainerCardPayload> CODEC = new class_9139<>() {
        @Override
        public void encode(class_9129 buffer, TrainerCardPayload payload) {
            // A null playerId is written as EMPTY_TARGET, so decode never yields null.
            buffer.method_10797(payload.playerId == null ? TrainerCardActionPayload.EMPTY_TARGET : payload.playerId);
            // Unlike playerId, these strings get no null substitution here.
            buffer.method_10814(payload.playerName);
            buffer.method_52964(payload.editable);
            buffer.method_10814(payload.scope);
            buffer.method_10814(payload.statusMessage);
            buffer.method_52964(payload.statusIsError);

            // capList returns at most a prefix, so the count written next equals the number of
            // entries the loop writes.
            List<CosmeticEntry> cosmetics = capList(payload.cosmetics, MAX_COSMETICS);
            buffer.method_10804(cosmetics.size());
            for (CosmeticEntry cosmetic : cosmetics) {
                buffer.method_10814(cosmetic.id);
                buffer.method_10814(cosmetic.source);
                buffer.method_10814(cosmetic.displayName);
                buffer.method_10814(cosmetic.description);
                writeStringList(buffer, cosmetic.slots, MAX_SLOTS);
                buffer.method_52964(cosmetic.unlocked);
                buffer.method_10814(cosmetic.unlockHint);
                // Paired with readInt on decode, so negative colors round-trip unchanged.
                buffer.method_53002(cosmetic.color);
                buffer.method_10814(cosmetic.iconItemId);
                buffer.method_52964(cosmetic.purchasable);
                // Negative prices are clamped before writing, so for example -5 goes out as 0 and
                // decodes as 0.
                buffer.method_10791(Math.max(0L, cosmetic.purchasePrice));
                buffer.method_52964(cosmetic.canAfford);
            }

            List<StatEntry> stats = capList(payload.stats, MAX_STATS);
            buffer.method_10804(stats.size());
            for (StatEntry stat : stats) {
                buffer.method_10814(stat.id);
                buffer.method_10814(stat.source);
                buffer.method_10814(stat.label);
                buffer.method_10814(stat.value);
                // A null icon id is sent as an empty string, so a decoded StatEntry always has a
                // non-null iconItemId.
                buffer.method_10814(stat.iconItemId == null ? "" : stat.iconItemId);
                writeStringList(buffer, stat.data, MAX_SLOTS);
            }

            // Maps are truncated in iteration order. The count is min(size, cap), which matches
            // the number of pairs the loop emits: 200 entries become a count of 128 followed by
            // the first 128 pairs.
            Map<String, String> equipped = payload.equipped == null ? Map.of() : payload.equipped;
            buffer.method_10804(Math.min(equipped.size(), MAX_EQUIPPED));
            int equippedWritten = 0;
            for (Map.Entry<String, String> entry : equipped.entrySet()) {
                if (equippedWritten >= MAX_EQUIPPED) {
                    break;
                }
                buffer.method_10814(entry.getKey());
                buffer.method_10814(entry.getValue());
                equippedWritten++;
            }

            Map<String, Boolean> publicStats = payload.publicStats == null ? Map.of() : payload.publicStats;
            buffer.method_10804(Math.min(publicStats.size(), MAX_PUBLIC_STATS));
            int publicWritten = 0;
            for (Map.Entry<String, Boolean> entry : publicStats.entrySet()) {
                if (publicWritten >= MAX_PUBLIC_STATS) {
                    break;
                }
                buffer.method_10814(entry.getKey());
                // A null flag is written as false.
                buffer.method_52964(Boolean.TRUE.equals(entry.getValue()));
                publicWritten++;
            }
        }

        @Override
        public TrainerCardPayload decode(class_9129 buffer) {
            // Each read mirrors the encode order field for field. Reading out of order would shift
            // every later field.
            UUID playerId = buffer.method_10790();
            String playerName = buffer.method_19772();
            boolean editable = buffer.readBoolean();
            String scope = buffer.method_19772();
            String statusMessage = buffer.method_19772();
            boolean statusIsError = buffer.readBoolean();
            // The stream's count is clamped before presizing the list, so a large count cannot
            // force a large allocation.
            int cosmeticCount = Math.min(buffer.method_10816(), MAX_COSMETICS);
            List<CosmeticEntry> cosmetics = new ArrayList<>(cosmeticCount);
            for (int index = 0; index < cosmeticCount; index++) {
                // Constructor arguments are evaluated left to right, which matches the order in
                // which each cosmetic's fields were encoded.
                cosmetics.add(new CosmeticEntry(
                        buffer.method_19772(),
                        buffer.method_19772(),
                        buffer.method_19772(),
                        buffer.method_19772(),
                        readStringList(buffer, MAX_SLOTS),
                        buffer.readBoolean(),
                        buffer.method_19772(),
                        buffer.readInt(),
                        buffer.method_19772(),
                        buffer.readBoolean(),
                        buffer.method_10792(),
                        buffer.readBoolean()
                ));
            }
            int statCount = Math.min(buffer.method_10816(), MAX_STATS);
            List<StatEntry> stats = new ArrayList<>(statCount);
            for (int index = 0; index < statCount; index++) {
                stats.add(new StatEntry(
                        buffer.method_19772(),
                        buffer.method_19772(),
                        buffer.method_19772(),
                        buffer.method_19772(),
                        buffer.method_19772(),
                        readStringList(buffer, MAX_SLOTS)
                ));
            }
            int equippedCount = Math.min(buffer.method_10816(), MAX_EQUIPPED);
            // A repeated key keeps its first position and takes the last value read.
            Map<String, String> equipped = new LinkedHashMap<>();
            for (int index = 0; index < equippedCount; index++) {
                equipped.put(buffer.method_19772(), buffer.method_19772());
            }
            int publicStatsCount = Math.min(buffer.method_10816(), MAX_PUBLIC_STATS);
            Map<String, Boolean> publicStats = new LinkedHashMap<>();
            for (int index = 0; index < publicStatsCount; index++) {
                publicStats.put(buffer.method_19772(), buffer.readBoolean());
            }
            return new TrainerCardPayload(playerId, playerName, editable, scope, statusMessage, statusIsError, cosmetics, stats, equipped, publicStats);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Writes a size prefix, then the strings, after capping to max. A null list goes out as size
     * 0.
     */
    private static void writeStringList(class_9129 buffer, List<String> values, int max) {
        List<String> capped = capList(values, max);
        buffer.method_10804(capped.size());
        for (String value : capped) {
            buffer.method_10814(value);
        }
    }

    /**
     * Counterpart of writeStringList. It clamps the size read to max, the same cap the writer
     * applied.
     */
    private static List<String> readStringList(class_9129 buffer, int max) {
        int size = Math.min(buffer.method_10816(), max);
        List<String> values = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            values.add(buffer.method_19772());
        }
        return values;
    }

    /**
     * Returns an empty immutable list for null or empty input. It returns the list itself when
     * within max, otherwise a subList view of the first max items: 40 slots with max 32 gives
     * items 0 to 31.
     */
    private static <T> List<T> capList(List<T> values, int max) {
        if (values == null || values.isEmpty()) {
            return List.of();
        }
        return values.size() <= max ? values : values.subList(0, max);
    }

    /**
     * One cosmetic as shown on the card. After a round trip through this codec, slots holds at
     * most MAX_SLOTS entries and purchasePrice is never negative.
     */
    public record CosmeticEntry(
            String id,
            String source,
            String displayName,
            String description,
            List<String> slots,
            boolean unlocked,
            String unlockHint,
            int color,
            String iconItemId,
            boolean purchasable,
            long purchasePrice,
            boolean canAfford
    ) {
    }

    /**
     * One stat row on the card. data holds up to MAX_SLOTS extra strings.
     */
    public record StatEntry(
            String id,
            String source,
            String label,
            String value,
            String iconItemId,
            List<String> data
    ) {
    }
}
