// Stand-in for Minecraft's LivingEntity: what it holds in each hand.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class class_1309 extends class_1297 {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    public class_1309(UUID uuid, class_1937 world) {
        super(uuid, world);
    }

    public class_1799 method_5998(class_1268 hand) {
        // A new empty stack each call; Minecraft returns ItemStack.EMPTY.
        return hands.getOrDefault(hand, new class_1799(null, 0));
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }
}
