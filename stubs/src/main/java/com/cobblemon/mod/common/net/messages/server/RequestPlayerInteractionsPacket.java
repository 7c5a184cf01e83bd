// Stand-in for Cobblemon's client-to-server request for the interaction options of a player.
package com.cobblemon.mod.common.net.messages.server;

import java.util.UUID;

public record RequestPlayerInteractionsPacket(UUID getTargetId, int getTargetNumericId) {
}
