// Stand-in for Minecraft's Formatting: the named chat colours the code uses.
package net.minecraft;

public enum class_124 {
    field_1063("gray", 0xAAAAAA),
    field_1061("red", 0xFF5555),
    field_1060("green", 0x55FF55);

    private final String name;
    private final int color;

    class_124(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String method_537() {
        return name;
    }

    public Integer method_532() {
        return color;
    }
}
