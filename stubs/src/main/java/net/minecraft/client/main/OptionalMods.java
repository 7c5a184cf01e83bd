// The stand-in game's side of the optional mods: installs the stand-ins of the mods the run names
// and takes their console commands.
package net.minecraft.client.main;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import eu.pb4.placeholders.api.node.TextNode;
import eu.pb4.styledchat.StyledChatEvents;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

final class OptionalMods {
    private OptionalMods() {
    }

    static void install(FabricLoaderImpl loader) {
        if (loader.isModLoaded("styledchat") && loader.isModLoaded("placeholder-api")) {
            // Styled Chat's chat format: the sender's name, the arrow placeholder, then the message.
            MinecraftServer.chatDecorator = (sender, message) -> {
                PlaceholderContext context = new PlaceholderContext(sender);
                class_5250 line = (class_5250) Placeholders.parseNode("<" + sender.method_7334().getName() + "> %meltato_hub:chat_arrow% ", context).toText();
                return line.method_10852(StyledChatEvents.MESSAGE_CONTENT.invoker().onMessage(TextNode.of(message), context).toText());
            };
        }
    }

    static boolean command(Main game, String[] args) {
        return false;
    }
}
