// Stand-in for Styled Chat's events: MESSAGE_CONTENT lets mods change a message's text node.
package eu.pb4.styledchat;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.node.TextNode;

import net.fabricmc.fabric.api.event.Event;

public final class StyledChatEvents {
    public static final Event<MessageContentEvent> MESSAGE_CONTENT = new Event<>(listeners -> (message, context) -> {
        TextNode result = message;
        for (MessageContentEvent listener : listeners) {
            result = listener.onMessage(result, context);
        }
        return result;
    });

    private StyledChatEvents() {
    }

    public interface MessageContentEvent {
        TextNode onMessage(TextNode message, PlaceholderContext context);
    }
}
