// Stand-in for Minecraft's DrawContext: a renderer that records the texts drawn, so the stand-in
// game can print a screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(int x, int y, String text, int color) {
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        // Nothing is rendered: only position, text and colour are recorded, and the shadow flag is
        // ignored.
        drawn.add(new Drawn(x, y, text, color));
        return x + renderer.method_1727(text);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return method_51433(renderer, text, x, y, color, true);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_51439(renderer, text, centerX - renderer.method_27525(text) / 2, y, color, true);
    }
}
