package com.meltato.hub.client;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class HubScreen extends class_437 {
    public HubScreen() {
        super(class_2561.method_43470("Hub"));
    }
}
