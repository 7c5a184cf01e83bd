// Stand-in for Placeholder API's UnderlinedNode.
package eu.pb4.placeholders.api.node.parent;

import eu.pb4.placeholders.api.node.TextNode;

public class UnderlinedNode extends ParentNode {
    public UnderlinedNode(TextNode[] children, boolean value) {
        super(children, style -> style.method_30938(value));
    }
}
