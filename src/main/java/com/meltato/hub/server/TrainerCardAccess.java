package com.meltato.hub.server;

import net.minecraft.class_3222;

public final class TrainerCardAccess {
    private TrainerCardAccess() {
    }

    /**
     * Every non-null player counts as holding a card.
     */
    public static boolean hasCard(class_3222 player) {
        return player != null;
    }

    public static void ensureStarterCard(class_3222 player) {
        // Intentionally a no-op: every player already has a card.
    }

}
