// Stand-in for Minecraft's MutableText. Translatable content renders through LANGUAGE, which the
// stand-in game fills from each loaded namespace's assets/<namespace>/lang/en_us.json.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String literal;
    private final String key;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    @Override
    public String contentString() {
        // A plain lookup with no arguments: Minecraft's translatable text also fills %s
        // placeholders from its arguments.
        return literal != null ? literal : LANGUAGE.getOrDefault(key, key);
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String literal) {
        return method_10852(class_2561.method_43470(literal));
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27706(formatting);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }
}
