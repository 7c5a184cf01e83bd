// Stand-in for Cobblemon's interaction wheel screen: its options by orientation. Rendering draws
// one line per option: icon (and whether that texture is on the class path), secondary icon,
// translated tooltip and tint.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Vector3f;

public class InteractWheelGUI extends class_437 {
    private final Multimap<Orientation, InteractWheelOption> options;

    public InteractWheelGUI(Multimap<Orientation, InteractWheelOption> options, class_2561 title) {
        super(title);
        this.options = options;
    }

    /**
     * Writes one text line per option, where Cobblemon's screen draws the options as icon buttons
     * on a wheel.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int y = 0;
        for (Map.Entry<Orientation, InteractWheelOption> entry : entries()) {
            InteractWheelOption option = entry.getValue();
            Vector3f colour = option.getColour().invoke();
            context.method_25303(field_22793, entry.getKey() + ": " + icon(option.getIconResource())
                    + " | secondary " + icon(option.getSecondaryIconResource())
                    + " | \"" + class_2561.method_43471(option.getTooltipText()).getString() + "\""
                    + " | colour " + (colour == null ? "none" : String.format(Locale.ROOT, "%.2f,%.2f,%.2f", colour.x, colour.y, colour.z)),
                    0, y += 10, 0xFFFFFF);
        }
    }

    /** Presses the option at that orientation, or the one whose tooltip reads so. */
    public boolean press(String which) {
        for (Map.Entry<Orientation, InteractWheelOption> entry : entries()) {
            if (entry.getKey().name().equalsIgnoreCase(which)
                    || class_2561.method_43471(entry.getValue().getTooltipText()).getString().equalsIgnoreCase(which)) {
                method_25419();
                entry.getValue().getOnPress().invoke();
                return true;
            }
        }
        return false;
    }

    /** Clockwise from north. */
    private List<Map.Entry<Orientation, InteractWheelOption>> entries() {
        return options.entries().stream().sorted(Map.Entry.comparingByKey()).toList();
    }

    private static String icon(class_2960 id) {
        if (id == null) {
            return "none";
        }
        boolean found = InteractWheelGUI.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832()) != null;
        return id + (found ? " (found)" : " (missing)");
    }
}
