// Stand-in for Placeholder API's BoldNode.
package eu.pb4.placeholders.api.node.parent;

import eu.pb4.placeholders.api.node.TextNode;

public class BoldNode extends ParentNode {
    public BoldNode(TextNode[] children, boolean value) {
        super(children, style -> style.method_10982(value));
    }
}
