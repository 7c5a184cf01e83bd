// Stand-in for ZA Royale's nametag manager: a player's nametag shows their ZA Royale rank and wins.
package com.zaroyale.duel;

import com.zaroyale.player.ZaRoyalePoints;
import com.zaroyale.player.ZaRoyaleRanks;

import net.minecraft.class_3222;

public final class ZaRoyaleNametagManager {
    public static final ZaRoyaleNametagManager INSTANCE = new ZaRoyaleNametagManager();

    private ZaRoyaleNametagManager() {
    }

    public void applyRecordNametag(class_3222 player) {
        ZaRoyalePoints.PlayerData data = ZaRoyalePoints.INSTANCE.getData(player);
        String rank = ZaRoyaleRanks.INSTANCE.rankName(ZaRoyaleRanks.INSTANCE.rankIndex(data.getPoints()));
        System.out.println("[zaroyale] Refreshed nametag: " + player.method_7334().getName() + " [" + rank + ", " + data.getZaWins() + "W]");
    }
}
