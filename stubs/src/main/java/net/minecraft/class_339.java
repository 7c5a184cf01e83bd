// Stand-in for Minecraft's ClickableWidget: position, size, message, active and visible.
package net.minecraft;

public abstract class class_339 {
    protected int x;
    protected int y;
    protected int field_22758;
    protected int field_22759;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    /** Records the widget as a line of its own, so a printed screen shows it. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);
}
