// Stand-in for Placeholder API's ParentNode: children under one style change.
package eu.pb4.placeholders.api.node.parent;

import eu.pb4.placeholders.api.node.TextNode;

import java.util.function.UnaryOperator;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public class ParentNode implements TextNode {
    private final TextNode[] children;
    private final UnaryOperator<class_2583> styler;

    /**
     * The real ParentNode takes only children; the style operator exists only here.
     */
    protected ParentNode(TextNode[] children, UnaryOperator<class_2583> styler) {
        this.children = children;
        this.styler = styler;
    }

    @Override
    public class_2561 toText() {
        class_5250 text = class_2561.method_43473().method_27694(styler);
        for (TextNode child : children) {
            text.method_10852(child.toText());
        }
        return text;
    }
}
