/*
 * Checks the three network payload codecs by encoding each payload into a buffer, decoding it from
 * a copy of the written bytes and comparing the result. The shared roundTrip helper also asserts
 * that decoding consumes exactly the bytes encoding wrote, so a mismatch in field order or length
 * prefixes fails every test that uses it. The cases pin down how nulls turn into defaults, how a
 * negative price turns into zero, how state strings are normalized, and the size caps that decoded
 * lists and maps are held to.
 */
package com.meltato.hub.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.meltato.hub.network.HubInteractEligibilityPayload;
import com.meltato.hub.network.TrainerCardActionPayload;
import com.meltato.hub.network.TrainerCardPayload;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

/** The three payload codecs: round trips, caps and null guards. */
class CodecRulesTest {
    /**
     * Fixed id so equality checks compare a known, non-null target.
     */
    private static final UUID ID = UUID.fromString("12345678-1234-1234-1234-123456789abc");

    /**
     * Decoding reads from a new buffer built from the written bytes, so the decoder sees only what
     * was serialized. The readable-bytes check then fails if decoding leaves bytes behind, for
     * example when encoding writes a field that decoding skips.
     */
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T payload) {
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        class_9129 received = new class_9129(buffer.toByteArray());
        T decoded = codec.decode(received);
        assertEquals(0, received.readableBytes(), "decode reads what encode wrote");
        return decoded;
    }

    /**
     * Only id, slots, color and price vary, and every other field is fixed, so equality compares
     * just the values under test.
     */
    private static TrainerCardPayload.CosmeticEntry cosmetic(String id, List<String> slots, int color, long price) {
        return new TrainerCardPayload.CosmeticEntry(id, "src", "Name", "Desc", slots, true, "hint", color, "minecraft:stone", true, price, true);
    }

    @Test
    void trainerCardPayloadRoundTripsAndGuardsNullsAndNegatives() {
        // The null icon id must come back as an empty string.
        TrainerCardPayload.StatEntry stat = new TrainerCardPayload.StatEntry("s:stat/a", "s", "A", "1", null, List.of("x", "y"));
        // HashMap because Map.of rejects null values. The null visibility flag must decode as
        // false.
        Map<String, Boolean> publicStats = new HashMap<>();
        publicStats.put("s:stat/a", null);
        // A null player id, a negative price of -5, a null icon and a null flag go in. The
        // expected value below shows them as new UUID(0L, 0L), 0, "" and false.
        TrainerCardPayload decoded = roundTrip(TrainerCardPayload.CODEC, new TrainerCardPayload(null, "Alice", true, "catalog", "Hi", true,
                List.of(cosmetic("a:b", List.of("CHAT_TITLE"), 0xFFE7C96A, -5)), List.of(stat), Map.of("CHAT_TITLE", "a:b"), publicStats));
        assertEquals(new TrainerCardPayload(new UUID(0L, 0L), "Alice", true, "catalog", "Hi", true,
                List.of(cosmetic("a:b", List.of("CHAT_TITLE"), 0xFFE7C96A, 0)),
                List.of(new TrainerCardPayload.StatEntry("s:stat/a", "s", "A", "1", "", List.of("x", "y"))),
                Map.of("CHAT_TITLE", "a:b"), Map.of("s:stat/a", false)), decoded);
        // Null lists and maps encode as empty collections, so the decoded accessors return empty
        // values, not null.
        TrainerCardPayload empty = roundTrip(TrainerCardPayload.CODEC, new TrainerCardPayload(ID, "", false, "public", "", false, null, null, null, null));
        assertEquals(List.of(), empty.cosmetics());
        assertEquals(Map.of(), empty.equipped());
    }

    @Test
    void trainerCardPayloadCapsEveryListAndMap() {
        // 40 slot strings, more than the 32-per-list cap asserted below.
        List<String> slots = IntStream.range(0, 40).mapToObj(i -> "SLOT_" + i).toList();
        // Insertion order decides which entries survive the cap. The first 128, SLOT_0 through
        // SLOT_127, are kept, which is why SLOT_127 still maps to id127.
        Map<String, String> equipped = new LinkedHashMap<>();
        Map<String, Boolean> publicStats = new LinkedHashMap<>();
        // 130 entries, two more than the 128-entry map cap.
        IntStream.range(0, 130).forEach(i -> {
            equipped.put("SLOT_" + i, "id" + i);
            publicStats.put("stat" + i, true);
        });
        // 1100 cosmetics come back as 1024 and 130 stats as 128, and each nested slot or data list
        // of 40 comes back as 32.
        TrainerCardPayload decoded = roundTrip(TrainerCardPayload.CODEC, new TrainerCardPayload(ID, "A", true, "catalog", "", false,
                Collections.nCopies(1100, cosmetic("a:b", slots, 1, 1)),
                Collections.nCopies(130, new TrainerCardPayload.StatEntry("i", "s", "l", "v", "", slots)), equipped, publicStats));
        assertEquals(1024, decoded.cosmetics().size());
        assertEquals(32, decoded.cosmetics().get(0).slots().size());
        assertEquals(128, decoded.stats().size());
        assertEquals(32, decoded.stats().get(0).data().size());
        assertEquals(128, decoded.equipped().size());
        assertEquals("id127", decoded.equipped().get("SLOT_127"));
        assertEquals(128, decoded.publicStats().size());
    }

    @Test
    void eligibilityPayloadGuardsTargetNormalizesStatesAndCapsThem() {
        Map<String, String> states = new LinkedHashMap<>();
        states.put("a", "accept_available");
        // The upper-case spelling decodes as hidden, like the null state below, while the
        // lower-case form passes as it is.
        states.put("b", "ACCEPT_AVAILABLE");
        states.put("c", null);
        // 70 more states bring the map to 73 entries, so the 64-entry cap must drop some.
        IntStream.range(0, 70).forEach(i -> states.put("x" + i, "challenge_available"));
        HubInteractEligibilityPayload decoded = roundTrip(HubInteractEligibilityPayload.CODEC, new HubInteractEligibilityPayload(null, states));
        // A null target decodes as EMPTY_TARGET rather than null.
        assertEquals(TrainerCardActionPayload.EMPTY_TARGET, decoded.targetId());
        assertEquals(64, decoded.states().size());
        assertEquals("accept_available", decoded.states().get("a"));
        assertEquals("hidden", decoded.states().get("b"));
        assertEquals("hidden", decoded.states().get("c"));
        // A null states map decodes as an empty map.
        assertEquals(Map.of(), roundTrip(HubInteractEligibilityPayload.CODEC, new HubInteractEligibilityPayload(ID, null)).states());
    }

    @Test
    void actionPayloadFactoriesRoundTripWithTheirGuards() {
        // Each factory's payload must survive the trip equal to itself, field for field.
        for (TrainerCardActionPayload payload : List.of(TrainerCardActionPayload.requestSelf(), TrainerCardActionPayload.requestView(ID),
                TrainerCardActionPayload.equip("CHAT_TITLE", "a:b"), TrainerCardActionPayload.clear("CHAT_TITLE"),
                TrainerCardActionPayload.setPublicStat("s:stat/a", true), TrainerCardActionPayload.setNickname("Ash"))) {
            assertEquals(payload, roundTrip(TrainerCardActionPayload.CODEC, payload));
        }
        // A null view target, a null buy id and a null nickname each come back as the empty
        // default rather than null.
        assertEquals(TrainerCardActionPayload.EMPTY_TARGET, roundTrip(TrainerCardActionPayload.CODEC, TrainerCardActionPayload.requestView(null)).targetId());
        assertEquals("", roundTrip(TrainerCardActionPayload.CODEC, TrainerCardActionPayload.buy(null)).cosmeticId());
        assertEquals("", roundTrip(TrainerCardActionPayload.CODEC, TrainerCardActionPayload.setNickname(null)).cosmeticId());
    }
}
