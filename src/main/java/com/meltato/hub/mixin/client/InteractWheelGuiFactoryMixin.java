/*
 * Adds the options registered in HubClientRegistry to Cobblemon's player interaction wheel. It
 * does this by injecting after createPlayerInteractGui returns and writing into the built wheel's
 * options multimap. For each option, a state string for the target player is looked up once. That
 * state drives visibility when the server supplied it, the badge icon, the tooltip, and the value
 * handed to the press callback. Each entry takes the first empty compass slot in a fixed order, or
 * otherwise the least crowded one. Exceptions from option callbacks are logged, and the option is
 * then hidden or the press ignored.
 */
package com.meltato.hub.mixin.client;

import com.meltato.hub.MeltaToHubMod;
import com.meltato.hub.client.HubClientRegistry;
import com.meltato.hub.client.HubPlayerInteractOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGUI;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGuiFactoryKt;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;
import com.google.common.collect.Multimap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minecraft.class_2960;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InteractWheelGuiFactoryKt.class, remap = false)
public abstract class InteractWheelGuiFactoryMixin {
    private static final class_2960 EXCLAMATION_ICON = class_2960.method_60655("cobblemon", "textures/gui/interact/interact_wheel_icon_exclamation.png");
    /**
     * Order in which added entries claim slots: EAST first, then clockwise around the wheel.
     */
    private static final Orientation[] ADDON_ORIENTATION_ORDER = new Orientation[]{
            Orientation.EAST,
            Orientation.SOUTHEAST,
            Orientation.SOUTH,
            Orientation.SOUTHWEST,
            Orientation.WEST,
            Orientation.NORTHWEST,
            Orientation.NORTH,
            Orientation.NORTHEAST
    };

    /**
     * Injecting at RETURN means Cobblemon's own options are already placed, so added entries fill
     * the gaps around them. The returned GUI itself is left in place.
     */
    @Inject(method = "createPlayerInteractGui", at = @At("RETURN"), remap = false)
    private static void meltatoHub$addPlayerInteractOptions(PlayerInteractOptionsPacket optionsPacket, CallbackInfoReturnable<InteractWheelGUI> cir) {
        InteractWheelGUI gui = cir.getReturnValue();
        // No wheel was built, so there is nothing to extend.
        if (gui == null) {
            return;
        }
        Multimap<Orientation, InteractWheelOption> options = ((InteractWheelGUIAccessor) gui).meltatoHub$getOptions();
        for (HubPlayerInteractOption option : HubClientRegistry.playerInteractOptions()) {
            // The state is read once here and captured by the press lambda below. A press
            // therefore sees the state as it was when the wheel opened.
            String state = HubClientRegistry.playerInteractState(option.id(), optionsPacket.getTargetId());
            boolean hasServerState = HubClientRegistry.hasPlayerInteractState(option.id(), optionsPacket.getTargetId());
            if (!isVisible(option, optionsPacket, state, hasServerState)) {
                continue;
            }
            // The free slot is recomputed on every entry, so options added earlier in this loop
            // count as occupied.
            options.put(nextAvailableOrientation(options), new InteractWheelOption(
                    option.icon(),
                    secondaryIcon(state),
                    true,
                    option.tooltipKey(state),
                    colorSupplier(option),
                    () -> {
                        // press catches its own exceptions, so the lambda always returns Unit to
                        // the Kotlin caller.
                        press(option, optionsPacket, state);
                        return Unit.INSTANCE;
                    }
            ));
        }
    }

    /**
     * A server-supplied state wins: any value except hidden shows the option, whatever the
     * client-side predicate says. Without one, only a predicate result of exactly TRUE shows it,
     * and a null result hides it.
     */
    private static boolean isVisible(HubPlayerInteractOption option, PlayerInteractOptionsPacket optionsPacket, String state, boolean hasServerState) {
        try {
            if (hasServerState) {
                return !"hidden".equals(state);
            }
            return Boolean.TRUE.equals(option.visible().apply(optionsPacket));
        } catch (Exception exception) {
            MeltaToHubMod.LOGGER.warn("Failed to evaluate player interaction option {}.", option.id(), exception);
            return false;
        }
    }

    private static void press(HubPlayerInteractOption option, PlayerInteractOptionsPacket optionsPacket, String state) {
        try {
            option.onPress().accept(optionsPacket, state);
        } catch (Exception exception) {
            MeltaToHubMod.LOGGER.warn("Failed to run player interaction option {}.", option.id(), exception);
        }
    }

    /**
     * Only accept_available adds the exclamation badge. A null result means no secondary icon.
     */
    private static class_2960 secondaryIcon(String state) {
        return "accept_available".equals(state) ? EXCLAMATION_ICON : null;
    }

    /**
     * A negative color makes the supplier return null, meaning no tint. Otherwise the low 24 bits
     * are read as 0xRRGGBB. For example, 0xFF8000 gives roughly (1.0, 0.502, 0.0).
     */
    private static Function0<Vector3f> colorSupplier(HubPlayerInteractOption option) {
        int color = option.color();
        return () -> color < 0 ? null : new Vector3f(
                ((color >> 16) & 0xFF) / 255.0F,
                ((color >> 8) & 0xFF) / 255.0F,
                (color & 0xFF) / 255.0F
        );
    }

    private static Orientation nextAvailableOrientation(Multimap<Orientation, InteractWheelOption> options) {
        for (Orientation orientation : ADDON_ORIENTATION_ORDER) {
            if (options.get(orientation).isEmpty()) {
                return orientation;
            }
        }

        // All eight slots are taken, so pick the one with the fewest entries. Strict less-than
        // keeps the earliest slot in order on ties: if each slot holds one entry, EAST is
        // returned.
        Orientation smallest = ADDON_ORIENTATION_ORDER[0];
        int smallestSize = options.get(smallest).size();
        for (Orientation orientation : ADDON_ORIENTATION_ORDER) {
            int size = options.get(orientation).size();
            if (size < smallestSize) {
                smallest = orientation;
                smallestSize = size;
            }
        }
        return smallest;
    }
}
