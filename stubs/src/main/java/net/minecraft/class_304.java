// Stand-in for Minecraft's KeyBinding: counts presses of its key until they are consumed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final class_3675.class_306 boundKey;
    private int field_1661;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.boundKey = type.method_1447(code);
        ALL.add(this);
    }

    /** A key press counts once for every binding on that key. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 binding : ALL) {
            if (binding.boundKey.equals(key)) {
                binding.field_1661++;
            }
        }
    }

    public boolean method_1436() {
        if (field_1661 == 0) {
            return false;
        }
        field_1661--;
        return true;
    }
}
