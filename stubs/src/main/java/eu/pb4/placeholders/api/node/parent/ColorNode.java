// Stand-in for Placeholder API's ColorNode.
package eu.pb4.placeholders.api.node.parent;

import eu.pb4.placeholders.api.node.TextNode;

import net.minecraft.class_5251;

public class ColorNode extends ParentNode {
    public ColorNode(TextNode[] children, class_5251 color) {
        super(children, style -> style.method_27703(color));
    }
}
