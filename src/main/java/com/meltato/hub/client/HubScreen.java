/*
 * Reads the module list from HubClientRegistry on each init and gives each module a 200-wide
 * button centred across the screen, 40 pixels below the one before. On every frame, render draws
 * each module's description 24 pixels under its button.
 */
package com.meltato.hub.client;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * One button per registered module, in registration order, with the description under it.
 */
public final class HubScreen extends class_437 {
    /**
     * Empty until init fills it, so render never reads null.
     */
    private List<HubModule> modules = List.of();

    public HubScreen() {
        super(class_2561.method_43470("MeltaTo Hub"));
    }

    @Override
    protected void method_25426() {
        // Read again on every init, including resizes, so a module registered since the last build
        // shows up.
        modules = HubClientRegistry.modules();
        // Row index sets y = 30 + 40 * index, so the third module's button sits at y 110 and its
        // description at 134.
        for (int index = 0; index < modules.size(); index++) {
            HubModule module = modules.get(index);
            // Plugins register through HubClientRegistrar, which passes title and action through
            // unchecked.
            method_37063(class_4185.method_46430(class_2561.method_43470(Objects.toString(module.title(), module.id())), button -> {
                // A module with no action gets a button that does nothing when pressed.
                if (module.openAction() != null) {
                    module.openAction().run();
                }
            }).method_46434(field_22789 / 2 - 100, 30 + index * 40, 200, 20).method_46431());
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title is centred at y 10, above the first button at y 30.
        context.method_27534(field_22793, field_22785, field_22789 / 2, 10, 0xFFFFFF);
        for (int index = 0; index < modules.size(); index++) {
            context.method_27534(field_22793, class_2561.method_43470(Objects.toString(modules.get(index).description(), "")),
                    field_22789 / 2, 30 + index * 40 + 24, 0xAAAAAA);
        }
    }
}
