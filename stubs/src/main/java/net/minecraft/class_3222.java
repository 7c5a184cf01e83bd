// Stand-in for Minecraft's ServerPlayerEntity: the server's side of a player, with its server,
// network handler, advancement tracker and (as CobbleDollars adds it) a CobbleDollars balance.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer;

import java.math.BigInteger;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 implements CobbleDollarsPlayer {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    private final class_2985 advancementTracker = new class_2985();
    private BigInteger cobbleDollars = BigInteger.ZERO;

    public class_3222(MinecraftServer server, class_1937 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    public class_2985 method_14236() {
        return advancementTracker;
    }

    /** Reaches the player's client, when one is connected. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (field_13987 != null && field_13987.client != null) {
            field_13987.client.onChatMessage(message);
        }
    }

    @Override
    public BigInteger cobbleDollars$getCobbleDollars() {
        return cobbleDollars;
    }

    @Override
    public void cobbleDollars$setCobbleDollars(BigInteger amount) {
        cobbleDollars = amount;
    }
}
