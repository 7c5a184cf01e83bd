// Stand-in for Minecraft's Style: colour, bold, italic and underline of a text.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);
    private final class_5251 color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold, italic, underlined);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic, underlined);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, underlined);
    }

    public class_2583 method_30938(Boolean underlined) {
        return new class_2583(color, bold, italic, underlined);
    }

    public class_2583 method_27706(class_124 formatting) {
        // Every formatting is treated as a colour here; Minecraft sets bold, italic or underline
        // for those codes instead.
        return method_27703(class_5251.method_27718(formatting));
    }

    public class_5251 method_10973() {
        return color;
    }

    public boolean method_10984() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean method_10966() {
        return Boolean.TRUE.equals(italic);
    }

    public boolean method_10965() {
        return Boolean.TRUE.equals(underlined);
    }

    /** Fills what this style leaves unset from the parent's style, as nested text inherits it. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined);
    }
}
