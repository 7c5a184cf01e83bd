// Stand-in for Placeholder API's registry: handlers by id, and parsing %namespace:path% in text.
package eu.pb4.placeholders.api;

import eu.pb4.placeholders.api.node.TextNode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public final class Placeholders {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+:[a-z0-9/._-]+)(?: ([^%]*))?%");
    private static final Map<class_2960, PlaceholderHandler> HANDLERS = new HashMap<>();

    private Placeholders() {
    }

    public static void register(class_2960 id, PlaceholderHandler handler) {
        HANDLERS.put(id, handler);
    }

    /** Replaces each known placeholder in a format with its handler's text for that context. */
    public static TextNode parseNode(String format, PlaceholderContext context) {
        class_5250 text = class_2561.method_43473();
        Matcher matcher = PLACEHOLDER.matcher(format);
        int last = 0;
        while (matcher.find()) {
            text.method_27693(format.substring(last, matcher.start()));
            PlaceholderHandler handler = HANDLERS.get(class_2960.method_60654(matcher.group(1)));
            text.method_10852(handler == null ? class_2561.method_43470(matcher.group())
                    : handler.onPlaceholderRequest(context, matcher.group(2)).text());
            last = matcher.end();
        }
        text.method_27693(format.substring(last));
        return () -> text;
    }
}
