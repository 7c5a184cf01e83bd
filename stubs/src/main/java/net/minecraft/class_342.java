// Stand-in for Minecraft's TextFieldWidget: an editable line of text with a length cap.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1852(String text) {
        // No text predicate, cursor move or change listener runs here, unlike Minecraft's setText.
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.drawn.add(new class_332.Drawn(x, y, "{" + method_25369().getString() + ": " + text + "}", 0xFFFFFF));
    }
}
