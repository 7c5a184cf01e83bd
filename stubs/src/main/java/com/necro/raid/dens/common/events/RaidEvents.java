// Stand-in for Cobblemon Raid Dens' raid events: RAID_END is posted for each player when a raid
// ends, with the raid boss (its tier), the boss Pokemon and whether the player won.
package com.necro.raid.dens.common.events;

import com.cobblemon.mod.common.api.reactive.EventObservable;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public final class RaidEvents {
    public static final EventObservable<RaidEndEvent> RAID_END = new EventObservable<>();

    private RaidEvents() {
    }

    public enum RaidTier { TIER_ONE, TIER_TWO, TIER_THREE, TIER_FOUR, TIER_FIVE, TIER_SIX, TIER_SEVEN }

    public static final class RaidBoss {
        private final RaidTier tier;

        public RaidBoss(RaidTier tier) {
            this.tier = tier;
        }

        public RaidTier getTier() {
            return tier;
        }
    }

    public record RaidEndEvent(class_3222 player, RaidBoss raidBoss, Pokemon pokemon, boolean isWin) {
    }
}
