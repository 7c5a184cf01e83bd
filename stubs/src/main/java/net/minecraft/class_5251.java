// Stand-in for Minecraft's TextColor: an RGB colour.
package net.minecraft;

import java.util.Locale;

public final class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb);
    }

    public static class_5251 method_27718(class_124 formatting) {
        return new class_5251(formatting.method_532());
    }

    public String method_27723() {
        return String.format(Locale.ROOT, "#%06X", rgb);
    }
}
