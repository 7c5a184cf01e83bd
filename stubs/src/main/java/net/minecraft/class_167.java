// Stand-in for Minecraft's AdvancementProgress: done once its criterion is granted.
package net.minecraft;

public class class_167 {
    boolean done;

    public boolean method_740() {
        return done;
    }
}
