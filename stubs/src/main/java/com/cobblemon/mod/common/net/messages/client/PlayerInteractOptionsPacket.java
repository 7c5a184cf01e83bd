// Stand-in for Cobblemon's server-to-client answer: which interactions the target offers.
package com.cobblemon.mod.common.net.messages.client;

import java.util.Set;
import java.util.UUID;

public record PlayerInteractOptionsPacket(Set<Option> getOptions, UUID getTargetId, int getNumericTargetId) {
    public enum Option {
        TRADE,
        BATTLE
    }
}
