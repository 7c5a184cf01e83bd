// Stand-in for Minecraft's ServerAdvancementLoader: the advancements the server knows.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new HashMap<>();

    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }

    /** Adds an advancement as a data pack would. */
    public class_8779 add(class_2960 id) {
        return advancements.computeIfAbsent(id, class_8779::new);
    }
}
