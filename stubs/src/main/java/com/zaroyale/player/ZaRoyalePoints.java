// Stand-in for ZA Royale's player records: each player's ZA Royale wins and ranking points.
package com.zaroyale.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class ZaRoyalePoints {
    public static final ZaRoyalePoints INSTANCE = new ZaRoyalePoints();
    private final Map<UUID, PlayerData> players = new HashMap<>();

    private ZaRoyalePoints() {
    }

    public PlayerData getData(class_3222 player) {
        return players.computeIfAbsent(player.method_5667(), id -> new PlayerData());
    }

    public static final class PlayerData {
        private int zaWins;
        private int points;

        public int getZaWins() {
            return zaWins;
        }

        public int getPoints() {
            return points;
        }

        public void set(int zaWins, int points) {
            this.zaWins = Math.max(0, zaWins);
            this.points = Math.max(0, points);
        }
    }
}
