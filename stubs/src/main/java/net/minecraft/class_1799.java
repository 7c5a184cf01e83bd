// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    @Override
    public String toString() {
        return count + " " + (item == null ? "air" : class_7923.field_41178.method_10221(item));
    }
}
