// Stand-in for Fabric API's ClientCommandManager: client-side commands, which are tried before a
// command goes to the server.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_310;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Builds the client's command tree, as Fabric does on joining a world. */
    public static void refresh() {
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new net.minecraft.class_7157() {
        });
    }

    /** Runs a client command; false when no client command has that name. */
    public static boolean dispatch(String command) {
        if (dispatcher == null || !dispatcher.has(command.split(" ", 2)[0])) {
            return false;
        }
        try {
            dispatcher.execute(command, () -> class_310.method_1551());
        } catch (CommandSyntaxException exception) {
            System.out.println("[chat] " + exception.getMessage());
        }
        return true;
    }
}
