// Stand-in for Placeholder API's ItalicNode.
package eu.pb4.placeholders.api.node.parent;

import eu.pb4.placeholders.api.node.TextNode;

public class ItalicNode extends ParentNode {
    public ItalicNode(TextNode[] children, boolean value) {
        super(children, style -> style.method_10978(value));
    }
}
