// Stand-in for Minecraft's AdvancementEntry: an advancement by its identifier.
package net.minecraft;

public record class_8779(class_2960 comp_1919) {
}
