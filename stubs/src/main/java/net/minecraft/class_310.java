// Stand-in for Minecraft's MinecraftClient: the one local client, its screen, player, HUD and a
// task queue that runs on the next client tick.
package net.minecraft;

public class class_310 extends class_1255 {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    private static class_310 instance;
    public class_437 field_1755;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WIDTH, HEIGHT);
        }
    }
}
