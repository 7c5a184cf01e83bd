/*
 * Checks HubClientRegistry's rules on two fronts. The first is registration: an earlier module
 * wins over a later one with the same place, and a plugin's guide replaces the built-in one. The
 * second is the per-player interact states sent by the server: each update replaces the whole map,
 * odd entries are dropped or read as hidden, and states expire.
 */
package com.meltato.hub.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltato.hub.client.HubClientRegistry;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HubClientRegistry: first registration wins, plugin modules, and the freshness of server states. */
class ClientRegistryRulesTest {
    @TempDir
    Path dir;

    @Test
    void firstRegistrationWinsAndAPluginGuideReplacesTheFallback() throws Exception {
        // The property turns on the test plugin for this run only; finally clears it so that other
        // tests start without it.
        System.setProperty("hubtest.plugin", "true");
        try {
            String hub = Game.start(dir, "meltato_guide").run("join Alice 0 64 0", "key H");
            assertTrue(hub.contains("[Trainer Card]") && !hub.contains("Impostor Card"));
            assertTrue(hub.contains("[Plugin Guide]") && !hub.contains("[Guide]"));
            assertFalse(hub.contains("[Blank]"));
        } finally {
            System.clearProperty("hubtest.plugin");
        }
    }

    @Test
    void statesAreReplacedWholeNormalizedAndExpireAfterTheirTimeToLive() throws Exception {
        // A fresh random UUID keeps this test apart from any states that other tests leave in the
        // static registry.
        UUID target = UUID.randomUUID();
        Map<String, String> states = new HashMap<>();
        states.put("a", "accept_available");
        states.put("b", "Accept_Available");
        states.put(" ", "accept_available");
        HubClientRegistry.updatePlayerInteractStates(target, states);
        assertEquals("accept_available", HubClientRegistry.playerInteractState("a", target));
        // An entry whose state value has different letter case reads back as hidden.
        assertEquals("hidden", HubClientRegistry.playerInteractState("b", target));
        // A blank option key is not stored at all.
        assertFalse(HubClientRegistry.hasPlayerInteractState(" ", target));
        // A null map clears every state held for the target.
        HubClientRegistry.updatePlayerInteractStates(target, null);
        assertFalse(HubClientRegistry.hasPlayerInteractState("a", target), "a new map replaces the old one whole");
        HubClientRegistry.updatePlayerInteractStates(target, Map.of("a", "challenge_available"));
        assertTrue(HubClientRegistry.hasPlayerInteractState("a", target));
        // Sleeping 2.6 seconds is longer than the states' time to live, so afterwards the entry is
        // gone and reads as hidden.
        Thread.sleep(2_600);
        assertFalse(HubClientRegistry.hasPlayerInteractState("a", target));
        assertEquals("hidden", HubClientRegistry.playerInteractState("a", target));
    }
}
