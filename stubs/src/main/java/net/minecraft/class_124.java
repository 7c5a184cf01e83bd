// Stand-in for Minecraft's Formatting: the named chat colours the code uses.
package net.minecraft;

public enum class_124 {
    field_1063(0xAAAAAA),
    field_1061(0xFF5555);

    private final int color;

    class_124(int color) {
        this.color = color;
    }

    public Integer method_532() {
        return color;
    }
}
