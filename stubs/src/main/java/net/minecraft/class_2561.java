// Stand-in for Minecraft's Text: literal or translatable content with a style and siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String literal) {
        return new class_5250(literal, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43473() {
        return new class_5250("", null);
    }

    class_2583 method_10866();

    List<class_2561> method_10855();

    /** This text's own content, without siblings, translated through the loaded lang files. */
    String contentString();

    class_5250 method_27661();

    @Override
    default String getString() {
        StringBuilder builder = new StringBuilder(contentString());
        for (class_2561 sibling : method_10855()) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }
}
