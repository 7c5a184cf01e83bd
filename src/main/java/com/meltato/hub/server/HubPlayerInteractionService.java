/*
 * Replies to a viewer with the interaction states for one target player, and sends nothing when
 * the viewer cannot receive that payload. A null id, the EMPTY_TARGET marker, or an id that the
 * server's method_14602 lookup doesn't resolve yields an empty state map, but the reply still
 * carries the requested id.
 */
package com.meltato.hub.server;

import com.meltato.hub.network.HubInteractEligibilityPayload;
import com.meltato.hub.network.TrainerCardActionPayload;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class HubPlayerInteractionService {
    private HubPlayerInteractionService() {
    }

    public static void sendEligibility(class_3222 viewer, UUID targetId) {
        if (viewer == null || !ServerPlayNetworking.canSend(viewer, HubInteractEligibilityPayload.TYPE)) {
            return;
        }
        class_3222 target = targetId == null || TrainerCardActionPayload.EMPTY_TARGET.equals(targetId)
                ? null
                : viewer.field_13995.method_3760().method_14602(targetId);
        Map<String, String> states = target == null ? Map.of() : HubProviderRegistry.collectPlayerInteractionStates(viewer, target);
        ServerPlayNetworking.send(viewer, new HubInteractEligibilityPayload(targetId, states));
    }
}
