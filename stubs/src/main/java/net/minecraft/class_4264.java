// Stand-in for Minecraft's PressableWidget.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Records the label in brackets; nothing is drawn.
        context.drawn.add(new class_332.Drawn(x, y, "[" + method_25369().getString() + "]" + (field_22763 ? "" : "(inactive)"), 0xFFFFFF));
    }
}
