package com.meltato.hub.mixin;

import com.meltato.hub.server.HubPlayerInteractionService;
import com.cobblemon.mod.common.net.messages.server.RequestPlayerInteractionsPacket;
import com.cobblemon.mod.common.net.serverhandling.RequestInteractionsHandler;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sends the hub's interaction states for the target when a player asks Cobblemon for that
 * target's options. Running at HEAD puts them on the client before the options packet opens the
 * wheel.
 */
@Mixin(value = RequestInteractionsHandler.class, remap = false)
public abstract class RequestInteractionsHandlerMixin {
    @Inject(method = "handle", at = @At("HEAD"), remap = false)
    private void meltatoHub$sendEligibility(RequestPlayerInteractionsPacket packet, MinecraftServer server, class_3222 player, CallbackInfo ci) {
        HubPlayerInteractionService.sendEligibility(player, packet.getTargetId());
    }
}
