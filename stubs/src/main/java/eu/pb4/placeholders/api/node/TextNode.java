// Stand-in for Placeholder API's TextNode: a piece of text that becomes a Minecraft text.
package eu.pb4.placeholders.api.node;

import net.minecraft.class_2561;

public interface TextNode {
    class_2561 toText();

    static TextNode of(String literal) {
        return () -> class_2561.method_43470(literal);
    }

    static TextNode[] array(TextNode... nodes) {
        return nodes;
    }
}
