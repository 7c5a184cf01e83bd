// Stand-in for Cobblemon's Species: a species name under the cobblemon namespace.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2960;

public class Species {
    private final String name;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public class_2960 getResourceIdentifier() {
        return class_2960.method_60655("cobblemon", name.toLowerCase(java.util.Locale.ROOT));
    }
}
