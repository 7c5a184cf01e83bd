/*
 * Read-only helpers that look up a player's equipped cosmetics and shiny catch count in
 * TrainerCardStore, returning empty or zero for null input.
 */
package com.meltato.hub.api;

import com.meltato.hub.server.TrainerCardStore;

import net.minecraft.class_3222;

public final class TrainerCardCosmetics {
    private TrainerCardCosmetics() {
    }

    public static String equippedCosmeticId(class_3222 player, String slot) {
        if (player == null || slot == null || slot.isBlank()) {
            return "";
        }
        return TrainerCardStore.equipped(player).getOrDefault(slot, "");
    }

    /**
     * A null or blank id asks whether the slot is empty: with nothing equipped, or with a null
     * player, the lookup yields "" and this returns true.
     */
    public static boolean isEquipped(class_3222 player, String slot, String cosmeticId) {
        if (cosmeticId == null || cosmeticId.isBlank()) {
            return equippedCosmeticId(player, slot).isBlank();
        }
        return cosmeticId.equals(equippedCosmeticId(player, slot));
    }

    public static int shinyCaughtCount(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return TrainerCardStore.shinyCaughtCount(player);
    }
}
