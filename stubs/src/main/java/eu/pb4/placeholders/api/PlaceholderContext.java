// Stand-in for Placeholder API's PlaceholderContext: who a placeholder is resolved for.
package eu.pb4.placeholders.api;

import net.minecraft.class_3222;

public record PlaceholderContext(class_3222 player) {
}
