// Stand-in for Cobblemon's config: the interaction distances, in blocks.
package com.cobblemon.mod.common.config;

public class CobblemonConfig {
    private float battlePvPMaxDistance = 32F;
    private float tradeMaxDistance = 12F;

    public float getBattlePvPMaxDistance() {
        return battlePvPMaxDistance;
    }

    public float getTradeMaxDistance() {
        return tradeMaxDistance;
    }
}
