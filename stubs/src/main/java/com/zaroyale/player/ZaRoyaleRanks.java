// Stand-in for ZA Royale's ranks. This stand-in's rule: ranks run from Z (index 0) up to A (index
// 25), one rank per 100 points, so 2100 points is index 21, Rank E.
package com.zaroyale.player;

public final class ZaRoyaleRanks {
    public static final ZaRoyaleRanks INSTANCE = new ZaRoyaleRanks();
    private static final int POINTS_PER_RANK = 100;

    private ZaRoyaleRanks() {
    }

    public int rankIndex(int points) {
        return Math.min(25, Math.max(0, points) / POINTS_PER_RANK);
    }

    public String rankName(int index) {
        return "Rank " + (char) ('Z' - index);
    }
}
